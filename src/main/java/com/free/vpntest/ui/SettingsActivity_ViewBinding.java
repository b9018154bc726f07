/*
 * Finds each view the settings activity uses by its id, stores it in the matching field, and sets
 * all of those fields back to null on unbind.
 */
package com.free.vpntest.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.vpntest.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null to mark the binding as used up.
   */
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Binds against the window's decor view, so the content view must already be set, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from the layout or
    // the view has a different type.
    target.liActionBar = Utils.findRequiredViewAsType(source, R.id.liActionBar, "field 'liActionBar'", LinearLayout.class);
    target.txtDayLeft = Utils.findRequiredViewAsType(source, R.id.txt_day_left, "field 'txtDayLeft'", TextView.class);
    target.swTheme = Utils.findRequiredViewAsType(source, R.id.sw_theme, "field 'swTheme'", Switch.class);
    target.txtLanguage = Utils.findRequiredViewAsType(source, R.id.txt_language, "field 'txtLanguage'", TextView.class);
    target.liLogout = Utils.findRequiredViewAsType(source, R.id.li_logout, "field 'liLogout'", LinearLayout.class);
    target.liLanguage = Utils.findRequiredViewAsType(source, R.id.liLanguage, "field 'liLanguage'", LinearLayout.class);
    target.liDeleteAccount = Utils.findRequiredViewAsType(source, R.id.liDeleteAccount, "field 'liDeleteAccount'", LinearLayout.class);
    // Looked up as a plain View, matching the field's declared type, so no type check applies.
    target.divDeleteAccount = Utils.findRequiredView(source, R.id.divDeleteAccount, "field 'divDeleteAccount'");
    target.serversSpinner = Utils.findRequiredViewAsType(source, R.id.servers_spin, "field 'serversSpinner'", Spinner.class);
    target.proxySpinner = Utils.findRequiredViewAsType(source, R.id.proxy_spin, "field 'proxySpinner'", Spinner.class);
    target.proxyEt = Utils.findRequiredViewAsType(source, R.id.proxy_et, "field 'proxyEt'", EditText.class);
    target.motdCont = Utils.findRequiredViewAsType(source, R.id.motd_cont, "field 'motdCont'", LinearLayout.class);
    target.motdStatusIv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'motdStatusIv'", ImageView.class);
    target.motdTv = Utils.findRequiredViewAsType(source, R.id.motd_tv, "field 'motdTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.liActionBar = null;
    target.txtDayLeft = null;
    target.swTheme = null;
    target.txtLanguage = null;
    target.liLogout = null;
    target.liLanguage = null;
    target.liDeleteAccount = null;
    target.divDeleteAccount = null;
    target.serversSpinner = null;
    target.proxySpinner = null;
    target.proxyEt = null;
    target.motdCont = null;
    target.motdStatusIv = null;
    target.motdTv = null;
  }
}
