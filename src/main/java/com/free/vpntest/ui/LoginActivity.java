/*
 * Login screen that checks the two fields and posts the credentials as JSON to the login endpoint.
 * When the reply's status is 0, it stores the user, password, token and days left in MyDB, marks
 * the user logged in and opens MainTabActivity. A guest button sends fixed credentials through the
 * same postLogin path. The register button opens RegisterActivity for a result that may pre-fill
 * the username. Progress is shown before each request and hidden on every outcome, on success by
 * gotoMain.
 */
package com.free.vpntest.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.free.vpntest.R;
import com.free.vpntest.base.BaseActivity;
import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.db.Themes;
import com.free.vpntest.model.UserInfo;
import com.free.vpntest.network.NetApi;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    private static final int REQ_CODE_REGISTER = 10010;
    Button btLogin;
    Button btRegister;
    Button guestLoginBtn;
    TextInputEditText etPassword;
    TextInputEditText etUsername;
    Switch swRemember;
    TextView txtForgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Themes.onViewBackgroundTheme(findViewById(R.id.mainView));
        // ButterKnife.bind must follow setContentView so the views exist, and initView must follow
        // bind because it uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration with a non-empty email pre-fills the username.
        if (requestCode == REQ_CODE_REGISTER && resultCode == RESULT_OK && data != null) {
            String email = data.getStringExtra("email");
            if (!TextUtils.isEmpty(email)) {
                this.etUsername.setText(email);
                this.etUsername.setSelection(email.length());
            }
        }
    }

    private void initView() {
        this.btLogin.setOnClickListener(view -> {
            // Only non-empty fields are sent; the text goes untrimmed, though runSuccess stores it
            // trimmed.
            if (isValide()) {
                postLogin(this.etUsername.getText().toString(), this.etPassword.getText().toString());
            }
        });
        // Guest login sends a fixed credential pair; runSuccess recognises guest mode by comparing
        // against the same Consts values.
        this.guestLoginBtn.setOnClickListener(view -> postLogin(Consts.GUEST_USER, Consts.GUEST_PW));
        // The request code must match the check in onActivityResult.
        this.btRegister.setOnClickListener(view -> startActivityForResult(new Intent(this, RegisterActivity.class), REQ_CODE_REGISTER));
        this.txtForgotPassword.setOnClickListener(view -> openDefaultBrowser("https://service-host.example/password-reset"));
        this.swRemember.setChecked(MyDB.isRemeberMe());
        // Toggles the stored preference rather than reading the switch state
        this.swRemember.setOnCheckedChangeListener((button, checked) -> MyDB.setRememberMe(!MyDB.isRemeberMe()));
    }

    /**
     * Checks the username before the password, so with both empty only the username warning shows
     * and that field takes focus.
     */
    private boolean isValide() {
        if (TextUtils.isEmpty(this.etUsername.getText().toString())) {
            shortWarnToast(this.mContext.getString(R.string.user_is_empty));
            this.etUsername.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(this.etPassword.getText().toString())) {
            return true;
        } else {
            shortWarnToast(this.mContext.getString(R.string.password_is_empty));
            this.etPassword.requestFocus();
            return false;
        }
    }

    private void postLogin(final String username, final String password) {
        Callback<UserInfo> callback = new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                // The limited flag is worked out from the arguments, not the fields, so a guest
                // login is recognised even if the fields hold text.
                runSuccess(response, username.equals(Consts.GUEST_USER) && password.equals(Consts.GUEST_PW));
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                shortWarnToast(t.getMessage());
                hideProgress();
            }
        };
        // Any exception while building or queuing the request is shown as a network failure;
        // enqueue returns at once and the outcome arrives through the callback.
        try {
            showProgress();
            JsonObject jo = new JsonObject();
            jo.addProperty("user", username);
            jo.addProperty("pass", password);
            NetApi.getInterface().login(jo).enqueue(callback);
        } catch (Exception e) {
            shortWarnToast(this.mContext.getString(R.string.network_failed));
            hideProgress();
        }
    }

    /**
     * Three outcomes: HTTP success with status 0 logs in, HTTP success with another status reports
     * an invalid account, and any other HTTP result reports a login failure; an exception, such as
     * from a null body, only hides progress.
     */
    private void runSuccess(Response<UserInfo> response, boolean limited) {
        String pass;
        String user;
        try {
            if (response.isSuccessful()) {
                UserInfo userInfo = response.body();
                if (userInfo.status == 0) {
                    shortToast(this.mContext.getString(R.string.login_success));
                    if (limited) {
                        user = Consts.GUEST_USER;
                        pass = Consts.GUEST_PW;
                    } else {
                        // For a normal login the credentials are re-read from the fields at
                        // response time and trimmed, so " bob " is stored as "bob".
                        user = this.etUsername.getText().toString().trim();
                        pass = this.etPassword.getText().toString().trim();
                    }
                    MyDB.setUserName(user);
                    MyDB.setUserPassword(pass);
                    MyDB.setToken(userInfo.token);
                    MyDB.setDayLeft(userInfo.days_left);
                    MyDB.setLogined(true);
                    gotoMain();
                    return;
                }
                hideProgress();
                shortWarnToast(this.mContext.getString(R.string.msg_invalid_account));
                return;
            }
            hideProgress();
            shortWarnToast(this.mContext.getString(R.string.login_failed));
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * finish removes the login screen, so Back from the tab screen does not return here.
     */
    private void gotoMain() {
        hideProgress();
        startActivity(MainTabActivity.class);
        finish();
    }
}
