/*
 * Binds LoginActivity's view fields to layout views by id and clears them again on unbind. The
 * one-argument constructor searches the window's decor view. findRequiredViewAsType throws when an
 * id is missing or the view has another type, and names the field in its message.
 */
package com.free.vpntest.ui;

import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.vpntest.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;
        // Every view must exist in the layout set before binding, or construction fails.
        target.btLogin = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'btLogin'", Button.class);
        target.guestLoginBtn = Utils.findRequiredViewAsType(source, R.id.guest_login_btn, "field 'guestLoginBtn'", Button.class);
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", TextInputEditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", TextInputEditText.class);
        target.btRegister = Utils.findRequiredViewAsType(source, R.id.bt_register, "field 'btRegister'", Button.class);
        target.swRemember = Utils.findRequiredViewAsType(source, R.id.sw_remember, "field 'swRemember'", Switch.class);
        target.txtForgotPassword = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txtForgotPassword'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws because target is nulled on the first, and the fields are nulled
        // so the activity no longer references its views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.btLogin = null;
        target.guestLoginBtn = null;
        target.etUsername = null;
        target.etPassword = null;
        target.btRegister = null;
        target.swRemember = null;
        target.txtForgotPassword = null;
    }
}
