/*
 * Hosts the Status, Servers and Settings activities as tabs and opens on the index passed in the
 * "selTab" extra, or 0 when it is absent. The selected tab's icon gets 2 dp padding and a bold
 * title, while the others get 4 dp and normal text, reapplied on every tab change. While started
 * it listens on the default EventBus, and both MessageEvent and ConnectEvent bring the Status tab
 * forward. Back handling asks for a second press before finishing.
 */
package com.free.vpntest.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.free.vpntest.R;
import com.free.vpntest.db.Themes;
import com.free.vpntest.model.ConnectEvent;
import com.free.vpntest.model.MessageEvent;
import com.free.vpntest.utils.MyToast;
import com.free.vpntest.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabActivity extends TabActivity {
    private static final int REQ_PERMISSION = 2001;
    /**
     * Set by the first Back press in onBackPressed and cleared by a Handler 1500 ms later.
     */
    private boolean doubleBackToExitPressedOnce;
    Context mContext;
    /**
     * isFinish marks a pending first Back key press in onKeyDown; bFinish is set just before
     * finishing.
     */
    boolean isFinish = false;
    boolean bFinish = false;
    /**
     * Index of the tab to show: 0 is Status, 1 Servers and 2 Settings, following the order of the
     * addTab calls.
     */
    int selTab = 0;
    TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Themes.onActivitySetTheme(this);
        setContentView(R.layout.activity_main_tab);
        this.mContext = this;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        // initParams runs first so selTab is read from the intent before it is applied below.
        initParams();
        this.tabHost = getTabHost();
        addTab(this.mContext.getString(R.string.tab_status), R.drawable.selector_tab1, StatusActivity.class);
        addTab(this.mContext.getString(R.string.tab_servers), R.drawable.selector_tab2, ServersActivity.class);
        addTab(this.mContext.getString(R.string.tab_settings), R.drawable.selector_tab3, SettingsActivity.class);
        this.tabHost.getTabWidget().setDividerDrawable(null);
        this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setTabItemPadding(tabHost.getCurrentTab());
            }
        });
        // Tab 0 is already current once the tabs are added, so setCurrentTab(0) changes nothing
        // and the listener would not style it; hence the direct call.
        setTabItemPadding(this.selTab);
        this.tabHost.setCurrentTab(this.selTab);
        Themes.onTabwidgetBackgroundTheme(this.tabHost.getTabWidget());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means events posted while the
        // activity is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // A second press within 1500 ms finishes; after that the flag resets and the next press
        // warns again.
        if (this.doubleBackToExitPressedOnce) {
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        MyToast.show(this.mContext, this.mContext.getString(R.string.click_back_again));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 1500);
    }

    private void initParams() {
        if (getIntent() != null) {
            this.selTab = getIntent().getIntExtra("selTab", 0);
        }
    }

    /**
     * The label serves as both the tab's tag and its visible title; the content is an Intent, so
     * each tab hosts a full activity of class c.
     */
    private void addTab(String label, int drawableId, Class<?> c) {
        Intent intent = new Intent(this, c);
        TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(label);
        View tabIndicator = ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tab_indicator, null);
        ((ImageView) tabIndicator.findViewById(R.id.ivTabIcon)).setImageResource(drawableId);
        ((TextView) tabIndicator.findViewById(R.id.ivTabTitle)).setText(label);
        tabSpec.setIndicator(tabIndicator);
        tabSpec.setContent(intent);
        this.tabHost.addTab(tabSpec);
    }

    // Selected tab gets a smaller icon padding and a bold title
    private void setTabItemPadding(int pos) {
        // pos must lie between 0 and the tab count minus one, or getChildAt has no view to style.
        for (int i = 0; i < this.tabHost.getTabWidget().getChildCount(); i++) {
            this.tabHost.getTabWidget().setDividerDrawable(null);
            int nPadding = Utils.dip2px(this.mContext, 4.0f);
            View view = this.tabHost.getTabWidget().getChildAt(i);
            view.findViewById(R.id.ivTabIcon).setPadding(nPadding, nPadding, nPadding, nPadding);
            ((TextView) view.findViewById(R.id.ivTabTitle)).setTypeface(null, Typeface.NORMAL);
        }
        int nPadding = Utils.dip2px(this.mContext, 2.0f);
        this.tabHost.getTabWidget().getChildAt(pos).findViewById(R.id.ivTabIcon).setPadding(nPadding, nPadding, nPadding, nPadding);
        ((TextView) this.tabHost.getTabWidget().getChildAt(pos).findViewById(R.id.ivTabTitle)).setTypeface(null, Typeface.BOLD);
    }

    /**
     * Keeps selTab in step with the tab shown, and the change listener then restyles the tabs.
     */
    private void setTab(int position) {
        this.selTab = position;
        this.tabHost.setCurrentTab(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second Back press within 3000 ms finishes.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isFinish) {
                this.bFinish = true;
                finish();
            } else {
                Toast.makeText(this, getString(R.string.click_back_again) + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
                this.isFinish = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFinish = false;
                    }
                }, 3000);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both subscribers run on the main thread because setTab touches views, and both ignore the
     * event's contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        setTab(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(ConnectEvent event) {
        setTab(0);
    }
}
