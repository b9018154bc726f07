/*
 * Shows the status layout and applies the current theme's background to the view with id mainView.
 */
package com.free.vpntest.ui;

import android.os.Bundle;

import com.free.vpntest.R;
import com.free.vpntest.base.BaseActivity;
import com.free.vpntest.db.Themes;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        Themes.onViewBackgroundTheme(findViewById(R.id.mainView));
    }
}
