/*
 * Splash screen that decides where the app starts by checking connectivity and the stored proxy
 * domain. A stored built-in domain is first probed with a login call. If the probe fails, the next
 * built-in domain is tried, and after the last one the user is asked to type a domain. After a
 * successful probe, or for a custom domain, the app either logs in again with the saved
 * credentials or opens the login screen. The mutable domain field is shared state: each path
 * stores it with MyDB.setProxyDomain before it resets NetApi and sends a request.
 */
package com.free.vpntest.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.free.vpntest.R;
import com.free.vpntest.base.BaseActivity;
import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.db.Themes;
import com.free.vpntest.model.UserInfo;
import com.free.vpntest.network.NetApi;
import com.free.vpntest.utils.Utils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Themes.onViewBackgroundTheme(findViewById(R.id.mainView));

        setLanguage();

        Log.e("SplashActivity", " onCreate ProxyDomain "+ MyDB.getProxyDomain());

        // Without a connection the activity shows a warning and closes itself after 3.5 seconds,
        // without trying any request.
        if (!Utils.isConnected(this)) {
            shortWarnToast(getString(R.string.err_no_internet));
            new Handler().postDelayed(() -> finish(), 3500);
        } else {
            // Only the four built-in domains get probed; any other stored domain skips the probe
            // and goes straight to gotoMain.
            if (MyDB.getProxyDomain().equals(Consts.DEFAULT_DOMAIN)
                    || MyDB.getProxyDomain().equals(Consts.DEFAULT_DOMAIN_1)
                    || MyDB.getProxyDomain().equals(Consts.DEFAULT_DOMAIN_2)
                    || MyDB.getProxyDomain().equals(Consts.DEFAULT_DOMAIN_3)) {
                checkLogin();
            } else {
                gotoMain();
            }

        }
    }


    /**
     * Sends a real login with the saved credentials to the current domain. On status 0 it opens
     * MainTabActivity; any other outcome goes through failedLogin.
     */
    private void postLogin(String username, String password) {

        retrofit2.Callback<UserInfo> callback = new retrofit2.Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                hideProgress();
                runSuccess(response);
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                shortWarnToast(t.getMessage());
                hideProgress();
                failedLogin();
            }
        };

        try {
            showProgress();
            JsonObject requestBody = new JsonObject();
            requestBody.addProperty("user", username);
            requestBody.addProperty("pass", password);

            // The domain is stored before NetApi.resetInterface and getInterface run, so the
            // request is built after the stored domain has been switched to this field's value.
            MyDB.setProxyDomain(domain);

            NetApi.resetInterface();
            NetApi.getInterface().login(requestBody).enqueue(callback);
        } catch (Exception e) {
            if (mContext != null) {
                shortWarnToast(mContext.getString(R.string.network_failed));
            }
            hideProgress();
            failedLogin();
        }
    }

    /**
     * Clears the logged-in flag and the saved credentials before opening the login screen, so the
     * next launch does not try to log in with them again.
     */
    private void failedLogin() {
        MyDB.setLogined(false);
        MyDB.setUserName("");
        MyDB.setUserPassword("");
        startActivity(LoginActivity.class);
        finish();
    }

    /**
     * This field is initialised when the activity object is created, before onCreate runs.
     * failedCheckLogin and the domain dialog later overwrite it, and every request uses the
     * current value.
     */
    String domain = MyDB.getProxyDomain();

    /**
     * An exception in here is only printed; no navigation happens, so the splash stays on screen.
     */
    private void runSuccess(Response<UserInfo> response) {

        try {
            if (response.isSuccessful() && response.body() != null) {
                UserInfo userInfo = response.body();

                if (userInfo.status == 0) {
                    MyDB.setToken(userInfo.token);
                    MyDB.setDayLeft(userInfo.days_left);
                    MyDB.setLogined(true);

                    startActivity(MainTabActivity.class);
                    finish();

                } else {
                    shortWarnToast(mContext.getString(R.string.msg_invalid_account));
                    failedLogin();
                }
            } else {
                shortWarnToast(mContext.getString(R.string.login_failed));
                failedLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits 1.5 seconds before acting, then branches on whether a login was saved earlier.
     */
    private void gotoMain() {
        new Handler().postDelayed(() -> {

            if (MyDB.isLogined()) {
                postLogin(MyDB.getUserName(), MyDB.getUserPassword());
            } else {
                MyDB.setProxyDomain(domain);

                Log.e("SplashActivity", " gotoMain domain "+ domain);

                // A built-in domain is recorded as the recommended one, while any other domain,
                // such as one typed into the dialog, is added with addProxyDomain.
                if (domain.equals(Consts.DEFAULT_DOMAIN) || domain.equals(Consts.DEFAULT_DOMAIN_1)
                        || domain.equals(Consts.DEFAULT_DOMAIN_2) || domain.equals(Consts.DEFAULT_DOMAIN_3)) {
                    MyDB.setRecommendedProxyDomain(domain);
                }else if (!domain.equals(Consts.DEFAULT_DOMAIN) && !domain.equals(Consts.DEFAULT_DOMAIN_1)
                                && !domain.equals(Consts.DEFAULT_DOMAIN_2) && !domain.equals(Consts.DEFAULT_DOMAIN_3)) {
                    Log.e("SplashActivity", " gotoMain domain if "+ domain);
                    MyDB.addProxyDomain(domain);
                }

                NetApi.resetInterface();

                startActivity(LoginActivity.class);
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Probes the current domain using fixed credentials rather than the user's own.
     */
    private void checkLogin() {
        checkLogin("USER_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
    }

    /**
     * Same request shape as postLogin, but failures lead to failedCheckLogin, which switches
     * domains instead of logging the user out.
     */
    private void checkLogin(String username, String password) {

        retrofit2.Callback<UserInfo> callback = new retrofit2.Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                hideProgress();
                runLoginSuccess(response);
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                shortWarnToast(t.getMessage());
                hideProgress();
                failedCheckLogin();
            }
        };

        try {
            showProgress();
            JsonObject requestBody = new JsonObject();
            requestBody.addProperty("user", username);
            requestBody.addProperty("pass", password);

            MyDB.setProxyDomain(domain);

            NetApi.resetInterface();
            NetApi.getInterface().login(requestBody).enqueue(callback);
        } catch (Exception e) {
            if (mContext != null) {
                shortWarnToast(mContext.getString(R.string.network_failed));
            }
            hideProgress();
            failedCheckLogin();
        }
    }

    /**
     * Only a successful HTTP response with a body and status 0 counts as a working domain and
     * continues to gotoMain.
     */
    private void runLoginSuccess(Response<UserInfo> response) {
        try {
            if (response.isSuccessful() && response.body() != null) {
                UserInfo userInfo = response.body();

                if (userInfo.status == 0) {
                    gotoMain();
                } else {
                    shortWarnToast(mContext.getString(R.string.msg_invalid_account));
                    failedCheckLogin();
                }
            } else {
                shortWarnToast(mContext.getString(R.string.login_failed));
                failedCheckLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Tries the built-in domains in turn, then asks the user for one.
    private void failedCheckLogin() {
        // Example: with a stored DEFAULT_DOMAIN whose probe fails, the field becomes
        // DEFAULT_DOMAIN_1 and is probed, then DEFAULT_DOMAIN_2, then DEFAULT_DOMAIN_3. If all
        // four probes fail, the dialog appears. A typed domain that fails goes straight back to
        // the dialog.
        if (domain.equals(Consts.DEFAULT_DOMAIN)) {
            domain = Consts.DEFAULT_DOMAIN_1;
            checkLogin();
        } else if (domain.equals(Consts.DEFAULT_DOMAIN_1)) {
            domain = Consts.DEFAULT_DOMAIN_2;
            checkLogin();
        } else if (domain.equals(Consts.DEFAULT_DOMAIN_2)) {
            domain = Consts.DEFAULT_DOMAIN_3;
            checkLogin();
        } else if (domain.equals(Consts.DEFAULT_DOMAIN_3)){
            showAlert();
        } else {
            showAlert();
        }
    }

    private void showAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.alert_domain, null);
        alertDialog.setView(view);

        EditText proxyET = view.findViewById(R.id.proxy_et);
        Button submitBTN = view.findViewById(R.id.submit_btn);

        AlertDialog dialog = alertDialog.create();
        dialog.show();

        // Empty input is rejected with a toast and the dialog stays open. Otherwise the typed text
        // becomes the domain, it is probed with checkLogin, and the dialog is dismissed.
        submitBTN.setOnClickListener(v -> {
            if (proxyET.getText().toString().equals("")) {
                Toast.makeText(this, getString(R.string.err_domain_empty), Toast.LENGTH_SHORT).show();
            } else {
                domain = proxyET.getText().toString();
                checkLogin();
                dialog.dismiss();
            }
        });
    }
}
