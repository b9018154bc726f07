/*
 * Custom view that inflates four bar views and colours them from a signal level. setPingLevel
 * first resets every bar to a theme border, then highlights bars from the first up to the level. A
 * negative level marks only the first bar red.
 */
package com.free.vpntest.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.free.vpntest.R;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.db.Themes;

public class PingBarView extends LinearLayout {
    private View pingBarFour;
    private View pingBarOne;
    private View pingBarThree;
    private View pingBarTwo;

    public PingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this as root, inflate attaches the ping_bars layout to this view and returns this
        // view, so the lookups search the inflated children.
        LinearLayout bars = (LinearLayout) inflate(context, R.layout.ping_bars, this);
        this.pingBarOne = bars.findViewById(R.id.ping_one);
        this.pingBarTwo = bars.findViewById(R.id.ping_two);
        this.pingBarThree = bars.findViewById(R.id.ping_three);
        this.pingBarFour = bars.findViewById(R.id.ping_four);
    }

    /**
     * For example, level 2 highlights bars one and two, level 0 leaves all four plain, and 7
     * highlights all four, the same as 4.
     */
    public void setPingLevel(int level) {
        int nBackgroundId;
        // The dark theme uses the dark border; any other value uses the light one.
        if (MyDB.getTheme() == Themes.Dark) {
            nBackgroundId = R.drawable.dark_ping_border;
        } else {
            nBackgroundId = R.drawable.light_ping_border;
        }
        this.pingBarOne.setBackgroundResource(nBackgroundId);
        this.pingBarTwo.setBackgroundResource(nBackgroundId);
        this.pingBarThree.setBackgroundResource(nBackgroundId);
        this.pingBarFour.setBackgroundResource(nBackgroundId);
        if (level < 0) {
            this.pingBarOne.setBackgroundResource(R.drawable.red_ping_border);
        }
        if (level > 0) {
            this.pingBarOne.setBackgroundResource(R.drawable.highlight_ping_border);
        }
        if (level > 1) {
            this.pingBarTwo.setBackgroundResource(R.drawable.highlight_ping_border);
        }
        if (level > 2) {
            this.pingBarThree.setBackgroundResource(R.drawable.highlight_ping_border);
        }
        if (level > 3) {
            this.pingBarFour.setBackgroundResource(R.drawable.highlight_ping_border);
        }
    }
}
