// Stand-in for FlagKit's FlagImageView, which no registry serves: no flag art, a solid colour that
// the country code picks, so that countries tell apart.
package com.haipq.android.flagkit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FlagImageView extends ImageView {

    public FlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountryCode(String countryCode) {
        String code = countryCode == null ? "" : countryCode.toUpperCase();
        float hue = (code.hashCode() & 0x7fffffff) % 360;
        setBackgroundColor(Color.HSVToColor(new float[]{hue, 0.6f, 0.8f}));
        setContentDescription(code);
    }
}
