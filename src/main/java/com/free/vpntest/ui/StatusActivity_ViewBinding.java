/*
 * Binds the status screen's views into fields of a StatusActivity and clears them again. Each view
 * is looked up by resource id under a source view, checked against a class, and stored in the
 * matching activity field; unbind() later nulls those same fields. The binding keeps a reference
 * to the activity until unbind(), and only one unbind() is allowed per binding, because a second
 * call throws.
 */
package com.free.vpntest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.vpntest.R;
import com.haipq.android.flagkit.FlagImageView;

public class StatusActivity_ViewBinding implements Unbinder {
  private StatusActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public StatusActivity_ViewBinding(StatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StatusActivity_ViewBinding(StatusActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is not found under source or the view
    // is not of the given class; fields assigned on earlier lines keep their views in that case.
    target.ivCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_country_flag, "field 'ivCountryFlag'", FlagImageView.class);
    target.txtCountry = Utils.findRequiredViewAsType(source, R.id.txt_country, "field 'txtCountry'", TextView.class);
    target.txtServerAddress = Utils.findRequiredViewAsType(source, R.id.txt_server_address, "field 'txtServerAddress'", TextView.class);
    target.txtPingTime = Utils.findRequiredViewAsType(source, R.id.txt_ping_time, "field 'txtPingTime'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txt_status, "field 'txtStatus'", TextView.class);
    target.liServerInfo = Utils.findRequiredViewAsType(source, R.id.liServerInfo, "field 'liServerInfo'", LinearLayout.class);
    target.txtUpstreamSpeed = Utils.findRequiredViewAsType(source, R.id.txt_upstream_speed, "field 'txtUpstreamSpeed'", TextView.class);
    target.txtDownstreamSpeed = Utils.findRequiredViewAsType(source, R.id.txt_downstream_speed, "field 'txtDownstreamSpeed'", TextView.class);
    target.txtClock = Utils.findRequiredViewAsType(source, R.id.txt_clock, "field 'txtClock'", TextView.class);
    target.txtUpload = Utils.findRequiredViewAsType(source, R.id.txt_upload, "field 'txtUpload'", TextView.class);
    target.txtDownload = Utils.findRequiredViewAsType(source, R.id.txt_download, "field 'txtDownload'", TextView.class);
    target.liServerStatus = Utils.findRequiredViewAsType(source, R.id.liServerStatus, "field 'liServerStatus'", LinearLayout.class);
    target.liSelectServer = Utils.findRequiredViewAsType(source, R.id.liSelectServer, "field 'liSelectServer'", LinearLayout.class);
    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", RelativeLayout.class);
    target.ivConnect = Utils.findRequiredViewAsType(source, R.id.iv_connect, "field 'ivConnect'", ImageView.class);
    target.ivCircle = Utils.findRequiredViewAsType(source, R.id.ivCircle, "field 'ivCircle'", ImageView.class);
    target.motdCont = Utils.findRequiredViewAsType(source, R.id.motd_cont, "field 'motdCont'", LinearLayout.class);
    // Field and resource id differ in name here; the layout must contain the id status_iv for this
    // field to bind.
    target.motdStatusIv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'motdStatusIv'", ImageView.class);
    target.motdTv = Utils.findRequiredViewAsType(source, R.id.motd_tv, "field 'motdTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read and then cleared before any field is touched, so a repeated call sees
    // null and throws instead of working on an activity that has already been released.
    StatusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference means the activity's views are no longer held through these
    // fields after unbinding.
    target.ivCountryFlag = null;
    target.txtCountry = null;
    target.txtServerAddress = null;
    target.txtPingTime = null;
    target.txtStatus = null;
    target.liServerInfo = null;
    target.txtUpstreamSpeed = null;
    target.txtDownstreamSpeed = null;
    target.txtClock = null;
    target.txtUpload = null;
    target.txtDownload = null;
    target.liServerStatus = null;
    target.liSelectServer = null;
    target.mainView = null;
    target.ivConnect = null;
    target.ivCircle = null;
    target.motdCont = null;
    target.motdStatusIv = null;
    target.motdTv = null;
  }
}
