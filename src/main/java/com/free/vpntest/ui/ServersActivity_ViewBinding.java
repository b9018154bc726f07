/*
 * Connects each view field of ServersActivity to its view in the layout and clears them all again
 * on unbind. The one-argument constructor searches the activity window's decor view, so it works
 * only after the content view is set. Every lookup is required, so a missing id or a view of the
 * wrong type fails at once, naming the field.
 */
package com.free.vpntest.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.vpntest.R;

public class ServersActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private ServersActivity target;

    @UiThread
    public ServersActivity_ViewBinding(ServersActivity target) {
        // Using the decor view as root finds ids anywhere in the activity's window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServersActivity_ViewBinding(ServersActivity target, View source) {
        this.target = target;

        // The quoted field text appears only in the error raised when the view is absent or of
        // another type.
        target.recyclerServer = Utils.findRequiredViewAsType(source, R.id.recyclerServer, "field 'recyclerServer'", RecyclerView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.countryCont = Utils.findRequiredViewAsType(source, R.id.server_country_cont, "field 'countryCont'", LinearLayout.class);
        target.pingCont = Utils.findRequiredViewAsType(source, R.id.server_ping_cont, "field 'pingCont'", LinearLayout.class);
        target.countryIv = Utils.findRequiredViewAsType(source, R.id.server_country_iv, "field 'countryIv'", ImageView.class);
        target.pingIv = Utils.findRequiredViewAsType(source, R.id.server_ping_iv, "field 'pingIv'", ImageView.class);
        target.motdCont = Utils.findRequiredViewAsType(source, R.id.motd_cont, "field 'motdCont'", LinearLayout.class);
        target.motdStatusIv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'motdStatusIv'", ImageView.class);
        target.motdTv = Utils.findRequiredViewAsType(source, R.id.motd_tv, "field 'motdTv'", TextView.class);
        target.bottomCont = Utils.findRequiredViewAsType(source, R.id.bottom_cont, "field 'bottomCont'", LinearLayout.class);
        target.buyPremiumTv = Utils.findRequiredViewAsType(source, R.id.buy_premium_tv, "field 'buyPremiumTv'", TextView.class);
        target.showAllServersIv = Utils.findRequiredViewAsType(source, R.id.show_all_servers_iv, "field 'showAllServersIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ServersActivity target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views.
        target.recyclerServer = null;
        target.etSearch = null;
        target.countryCont = null;
        target.pingCont = null;
        target.countryIv = null;
        target.pingIv = null;
        target.motdCont = null;
        target.motdStatusIv = null;
        target.motdTv = null;
        target.bottomCont = null;
        target.buyPremiumTv = null;
        target.showAllServersIv = null;
    }
}
