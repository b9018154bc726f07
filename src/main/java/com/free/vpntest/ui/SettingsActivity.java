/*
 * Settings screen where the user switches theme, language, server filter and API proxy domain,
 * logs out, deletes the account, and sees a message of the day that is polled while the screen is
 * in front. Most choices are saved through MyDB, and most proxy-domain changes are followed by
 * NetApi.resetInterface so later requests go to the new domain. A custom domain typed into the
 * text field is tested by a guest login sent to that domain. postLogin first saves the current
 * domain, runLoginSuccess keeps the new one and rebuilds the spinner, and failedLogin offers to
 * restore the saved one. Polling starts in onResume and stops in onPause.
 */
package com.free.vpntest.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.free.vpntest.R;
import com.free.vpntest.base.BaseActivity;
import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.db.Themes;
import com.free.vpntest.model.Announcement;
import com.free.vpntest.model.DeleteAccountResponse;
import com.free.vpntest.model.UserInfo;
import com.free.vpntest.network.NetApi;
import com.google.gson.JsonObject;

import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.listener.OnBroadcastReceived;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as a View listener for the settings rows and as a DialogInterface listener for the delete
 * confirmation's buttons and cancel, so both onClick overloads live here.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    @BindView(R.id.liActionBar)
    LinearLayout liActionBar;

    @BindView(R.id.txt_day_left)
    TextView txtDayLeft;

    @BindView(R.id.sw_theme)
    Switch swTheme;

    @BindView(R.id.txt_language)
    TextView txtLanguage;

    @BindView(R.id.li_logout)
    LinearLayout liLogout;

    @BindView(R.id.liLanguage)
    LinearLayout liLanguage;

    @BindView(R.id.liDeleteAccount)
    LinearLayout liDeleteAccount;

    @BindView(R.id.divDeleteAccount)
    View divDeleteAccount;

    @BindView(R.id.servers_spin)
    Spinner serversSpinner;

    @BindView(R.id.proxy_spin)
    Spinner proxySpinner;

    @BindView(R.id.proxy_et)
    EditText proxyEt;

    @BindView(R.id.motd_cont)
    LinearLayout motdCont;
    @BindView(R.id.status_iv)
    ImageView motdStatusIv;
    @BindView(R.id.motd_tv)
    TextView motdTv;

    /**
     * Poll interval for the announcement: 2 * 60 * 1000 = 120000 ms.
     */
    private static final int DELAY = 2 * 60 * 1000; // 2 minutes.

    /**
     * Trimmed text of the custom-domain field, set on Done and read later by postLogin and
     * runLoginSuccess.
     */
    String domainStr = "";
    /**
     * Domain in use before a custom one is tried, saved by postLogin so failedLogin can put it
     * back.
     */
    String prevDomainStr = "";
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Drives the repeating announcement check; runnable is kept so onPause can remove exactly the
     * callback that onResume posted.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Binding must come before initView, which reads the bound fields.
        ButterKnife.bind(this);
        Themes.onViewBackgroundTheme(findViewById(R.id.mainView));

        initView();

        // Hidden until checkMessageOfTheDay finds an announcement to show.
        motdCont.setVisibility(View.GONE);
    }

    /**
     * Loads stored settings into the controls and attaches their listeners; called once from
     * onCreate after binding.
     */
    private void initView() {
        // The delete-account row and its divider are hidden only when the stored credentials equal
        // the built-in guest account.
        if (MyDB.getUserName().equals(Consts.GUEST_USER) && MyDB.getUserPassword().equals(Consts.GUEST_PW)) {
            liDeleteAccount.setVisibility(View.GONE);
            divDeleteAccount.setVisibility(View.GONE);
        }

        // Each connection-status broadcast is handed to receiveStatus.
        registerReceiver(Consts.BROADCAST_ACTION, new OnBroadcastReceived() {
            @Override
            public void onReceived(Intent intent) {
                receiveStatus(intent);
            }
        });

        txtDayLeft.setText(MyDB.getDayLeft());

        // The dark theme maps to checked and any other value to unchecked.
        swTheme.setChecked(MyDB.getTheme() == Themes.Dark);
        // The chosen theme is saved first, then the main tab activity is restarted so the whole UI
        // picks it up.
        swTheme.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                MyDB.setTheme(Themes.Dark);
            } else {
                MyDB.setTheme(Themes.Light);
            }

            restartActivity(MainTabActivity.class);
        });

        String[] linkArray = getResources().getStringArray(R.array.language);
        // Stored values of 2 or more are reset to 0 before being used as an index into the
        // language array.
        if (MyDB.getLanguage() >= 2) {
            MyDB.setLanguage(0);
        }
        txtLanguage.setText(linkArray[MyDB.getLanguage()]);
        // Raw adapter over the server types array, so the listener casts each item back to String.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.server_types, R.layout.layout_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serversSpinner.setAdapter(adapter);
        // Position 1 is selected only when the stored filter is exactly "All"; any other value
        // selects position 0.
        serversSpinner.setSelection(MyDB.getServerFilterType().equals("All") ? 1 : 0);
        serversSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The item text at the chosen position is stored as the filter, and that text is
                // what the "All" check above reads back on the next open.
                MyDB.setServerFilterType((String) serversSpinner.getItemAtPosition(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Apply the adapter to the spinner

        setProxyAdapter();

        // The selection is applied before the listener below is attached.
        setSelectedProxy();

        proxySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selected = (String) proxySpinner.getItemAtPosition(pos);
                // Three cases: the recommended entry switches to the stored recommended domain,
                // the custom entry swaps the spinner for an empty text field without changing the
                // domain, and any other entry is itself the domain. Each domain change rebuilds
                // the API interface.
                if (selected.equalsIgnoreCase(Consts.RECOMMENDED_DOMAIN_TYPE)) {
                    MyDB.setProxyDomain(MyDB.getRecommendedProxyDomain());
                    NetApi.resetInterface();

                } else if (selected.equalsIgnoreCase(Consts.CUSTOM_DOMAIN_TYPE)) {
                    proxySpinner.setVisibility(View.GONE);
                    proxyEt.setText("");
                    proxyEt.setVisibility(View.VISIBLE);
                } else {
                    MyDB.setProxyDomain(selected);
                    NetApi.resetInterface();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        initClickListener();


        // On Done, an empty field hides the keyboard and returns to the spinner at position 0. A
        // non-empty field is checked by logging in against that domain with the guest account.
        proxyEt.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Kept in the field so postLogin and runLoginSuccess work with the same trimmed
                // value.
                domainStr = proxyEt.getText().toString().trim();

                if (domainStr.isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the field's window token before the field is
                    // removed.
                    imm.hideSoftInputFromWindow(proxyEt.getApplicationWindowToken(), 0);
                    proxyEt.setVisibility(View.GONE);
                    proxySpinner.setVisibility(View.VISIBLE);
                    // Returns the spinner to its first entry; the stored domain is not changed
                    // here.
                    proxySpinner.setSelection(0);
                } else {
                    showProgress();
                    // Guest credentials are sent only to test whether the domain answers; the
                    // user's own account is not used.
                    postLogin(Consts.GUEST_USER, Consts.GUEST_PW);
                }

                // Any Done action is reported as handled, so the default IME behaviour does not
                // run; other actions return false.
                handled = true;
            }
            return handled;
        });


    }

    /**
     * Logout, language and delete rows all route to onClick(View).
     */
    private void initClickListener() {
        liLogout.setOnClickListener(this);
        liLanguage.setOnClickListener(this);
        liDeleteAccount.setOnClickListener(this);
    }

    /**
     * Fills the proxy spinner with the stored domains plus a "Custom" entry.
     */
    private void setProxyAdapter() {
        // Custom is appended after the stored domains, so positions 0 to n-1 follow the order
        // MyDB.getProxyDomains returns and Custom comes last.
        ArrayList<String> proxyDomains = MyDB.getProxyDomains();
        proxyDomains.add(Consts.CUSTOM_DOMAIN_TYPE);
        ArrayAdapter<String> proxyDomainsArrayAdapter = new ArrayAdapter<String>
                (this, R.layout.layout_spinner_item, proxyDomains);
        proxyDomainsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        proxySpinner.setAdapter(proxyDomainsArrayAdapter);
    }

    /**
     * Selects the entry that matches the stored domain, ignoring case; the first match wins and no
     * match falls back to position 0. Example: stored "b" with domains [A, B] selects position 1.
     */
    private void setSelectedProxy() {
        String proxyDomainStored = MyDB.getProxyDomain();
        ArrayList<String> proxyDomains = MyDB.getProxyDomains();

        boolean isDomainFound = false;
        for (int i = 0; i < proxyDomains.size(); i++) {
            if (proxyDomainStored.equalsIgnoreCase(proxyDomains.get(i))) {
                proxySpinner.setSelection(i);
                isDomainFound = true;
                break;
            }
        }

        if (!isDomainFound) {
            proxySpinner.setSelection(0);
        }

    }

    /**
     * On confirm, clears the credentials, login flags and default server, points the API back at
     * the default domain and rebuilds it. With a VPN active it opens DisconnectVPN instead of
     * LoginActivity.
     */
    private void logout() {
        // Light maps to the light dialog theme and any other stored theme to the dark one, the
        // same mapping used in chooseLanguage and failedLogin.
        Theme theme = MyDB.getTheme() == Themes.Light ? Theme.LIGHT : Theme.DARK;
        new MaterialDialog
                .Builder(mContext)
                .title(R.string.app_name)
                .icon(mContext.getResources().getDrawable(R.mipmap.ic_launcher))
                .theme(theme)
                .content(R.string.msg_logout_withoutvpn)
                .cancelable(true)
                .positiveText(mContext.getString(R.string.yes))
                .negativeText(mContext.getString(R.string.no))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Everything is cleared before navigating, so the next screen starts
                        // logged out.
                        MyDB.setUserName("");
                        MyDB.setUserPassword("");
                        MyDB.setLogined(false);
                        MyDB.setRememberMe(false);
                        MyDB.setDefaultServerInfo(null);
                        MyDB.setProxyDomain(Consts.DEFAULT_DOMAIN);
                        // Rebuilt after the domain change so later requests go to the default
                        // domain.
                        NetApi.resetInterface();

                        if (VpnStatus.isVPNActive()) {
                            startActivity(DisconnectVPN.newIntent(mContext));
                        } else {
                            restartActivity(LoginActivity.class);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Opens a single-choice list preselected at the stored language index.
     */
    private void chooseLanguage() {
        Theme theme = MyDB.getTheme() == Themes.Light ? Theme.LIGHT : Theme.DARK;
        new MaterialDialog
                .Builder(mContext)
                .title(mContext.getString(R.string.select_language))
                .theme(theme)
                .items(R.array.language)
                .cancelable(true)
                .itemsCallbackSingleChoice(MyDB.getLanguage(), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The list index is saved as the language, and initView reads it back as
                        // an index into the same array.
                        MyDB.setLanguage(which);
                        txtLanguage.setText(text.toString());
                        setLanguage();
                        restartActivity(MainTabActivity.class);

                        // Returning true accepts the choice.
                        return true;
                    }
                })
                .positiveText(mContext.getString(R.string.select))
                .build()
                .show();
    }

    @Override
    public void onClick(View view) {
        // Handles the three rows registered in initClickListener; other ids fall through, and
        // every click is still passed to BaseActivity's onClick afterwards.
        switch (view.getId()) {
            case R.id.li_logout:
                logout();
                break;
            case R.id.liLanguage:
                chooseLanguage();
                break;

            case R.id.liDeleteAccount:
                showDeleteDialog();
                break;
        }

        super.onClick(view);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checks at once, then the runnable reposts itself every DELAY ms, so while resumed the
        // announcement is fetched at 0, 2, 4 minutes and so on.
        checkMessageOfTheDay();

        // runnable is assigned before the lambda first runs, so its self-repost uses the same
        // object that onPause removes.
        handler.postDelayed(runnable = () -> {
            checkMessageOfTheDay();
            handler.postDelayed(runnable, DELAY);
        }, DELAY);
    }

    @Override
    protected void onPause() {
        // Stops polling while the screen is not in the foreground; the next onResume fetches at
        // once and schedules again.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (null != compositeDisposable) compositeDisposable.clear();
    }

    private void receiveStatus(Intent intent) {
        // Enum.valueOf throws if the "status" extra is missing or is not a constant name, and
        // nothing here catches it.
        updateStatus(ConnectionStatus.valueOf(intent.getStringExtra("status")));
    }

    private void updateStatus(ConnectionStatus status) {
        // Only the disconnecting level is acted on, and only by logging.
        if (status == ConnectionStatus.LEVEL_DISCONNECTING) {
            Log.i("==>" , "- LEVEL_DISCONNECTING!!!!!");
        }
    }

    private void checkMessageOfTheDay() {
        // Only the first element of the returned list is looked at.
        final Callback<List<Announcement>> callback = new Callback<List<Announcement>>() {
            @Override
            public void onResponse(Call<List<Announcement>> call, Response<List<Announcement>> response) {
                if (response.isSuccessful()) {
                    List<Announcement> result = response.body();
                    if (result != null && result.size() > 0) {
                        if (result.get(0) != null) {
                            Announcement announcement = result.get(0);
                            // Shown only when display is 1 and the message is not empty; otherwise
                            // the container keeps its current visibility.
                            if (announcement.getDisplay() == 1) {
                                if (!TextUtils.isEmpty(announcement.getMessage())) {
                                    motdTv.setText(announcement.getMessage().trim());
                                    motdCont.setVisibility(View.VISIBLE);
                                    // Type "1" is red with a close icon, "2" yellow with an info
                                    // icon, "3" dark green with a check; any other non-empty type
                                    // keeps the previous icon and background but still shows the
                                    // text.
                                    String type = announcement.getType();
                                    if (!TextUtils.isEmpty(type)) {
                                        // Theme values other than the dark one get white icons for
                                        // types 1 and 2. The dark theme gets dark icons. Text is
                                        // white in both.
                                        if (MyDB.getTheme() != Themes.Dark) {
                                            if (type.equals("1")) {
                                                motdStatusIv.setImageResource(R.drawable.ic_close_white_24dp);
                                                motdCont.setBackgroundColor(Color.RED);
                                            } else if (type.equals("2")) {
                                                motdStatusIv.setImageResource(R.drawable.ic_info_white_24dp);
                                                motdCont.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.yellow));
                                            } else if (type.equals("3")) {
                                                motdStatusIv.setImageResource(R.drawable.ic_check_dark_24dp);
                                                motdCont.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.dark_green));
                                            }
                                            motdTv.setTextColor(Color.WHITE);
                                        } else {
                                            if (type.equals("1")) {
                                                motdStatusIv.setImageResource(R.drawable.ic_close_dark_24dp);
                                                motdCont.setBackgroundColor(Color.RED);
                                            } else if (type.equals("2")) {
                                                motdStatusIv.setImageResource(R.drawable.ic_info_dark_24dp);
                                                motdCont.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.yellow));
                                            } else if (type.equals("3")) {
                                                motdStatusIv.setImageResource(R.drawable.ic_check_dark_24dp);
                                                motdCont.setBackgroundColor(ContextCompat.getColor(SettingsActivity.this, R.color.dark_green));
                                            }
                                            motdTv.setTextColor(Color.WHITE);
                                        }

                                        // Hides the banner 10000 ms (10 s) after it appears; this
                                        // uses a separate Handler that onPause does not clear.
                                        new Handler().postDelayed(() -> motdCont.setVisibility(View.GONE), 10000);
                                    } else {
                                        // Should not reach here. But just to be safe for now.
                                        motdCont.setVisibility(View.GONE);
                                        Log.w("MOTD","Response successful but invalid type found for the MOTD");
                                    }
                                }
                            }
                        }
                    } else {
                        // A null or empty list hides the banner.
                        motdCont.setVisibility(View.GONE);
                        Log.w("MOTD","Response successful but skipped display of the MOTD");
                    }
                } else {
                    motdCont.setVisibility(View.GONE);
                    Log.w("MOTD","Response not successful fetching the MOTD");
                }
            }

            @Override
            public void onFailure(Call<List<Announcement>> call, Throwable t) {
                motdCont.setVisibility(View.GONE);
                // Transport failures hide the banner and are logged to Crashlytics.
                Crashlytics.log(Log.ERROR, "MOTD", "Request failed fetching the MOTD, error: " + t);
            }
        };

        Crashlytics.log(Log.WARN, "MOTD", "Checking for new message of the day update");
        // The app's package name tells the server which announcements to return.
        NetApi.getInterface().messageOfTheDay("com.free.vpntest").enqueue(callback);
    }

    /**
     * Always sends the request to the default domain, whatever custom domain was selected. That
     * domain stays stored afterwards.
     */
    private void deleteAccount(String username, String token) {
        // Progress is hidden on both outcomes before the result is reported.
        Callback<DeleteAccountResponse> callback = new Callback<DeleteAccountResponse>() {
            @Override
            public void onResponse(Call<DeleteAccountResponse> call, Response<DeleteAccountResponse> response) {
                hideProgress();
                runSuccess(response);
            }

            @Override
            public void onFailure(Call<DeleteAccountResponse> call, Throwable t) {
                shortWarnToast(t.getMessage());
                hideProgress();

            }
        };

        try {
            showProgress();

            // Request body is {"username": ..., "token": ...}.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("username", username);
            jsonObject.addProperty("token", token);

            MyDB.setProxyDomain(Consts.DEFAULT_DOMAIN);
            NetApi.resetInterface();

            NetApi.getInterface().deleteAccount(jsonObject).enqueue(callback);
        } catch (Exception e) {
            if (mContext != null)
                shortWarnToast(mContext.getString(R.string.network_failed));
            hideProgress();
        }
    }

    private void runSuccess(Response<DeleteAccountResponse> response) {
        try {
            if (response.isSuccessful()) {
                // Only a body whose sent field equals "1" counts as success; a missing body throws
                // inside the try and is only printed, with no toast.
                if (response.body().sent.equals("1")) {
                    shortToast(mContext.getString(R.string.msg_delete_account_success));

                } else {
                    shortWarnToast(mContext.getString(R.string.msg_delete_account_failed));
                }
            } else {
                shortWarnToast(mContext.getString(R.string.msg_delete_account_failed));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.title_delete);
        dialogBuilder.setMessage(R.string.delete_connection_query);
        // The activity itself receives both buttons and the cancel.
        dialogBuilder.setNegativeButton(android.R.string.cancel, this);
        dialogBuilder.setPositiveButton(R.string.delete, this);
        dialogBuilder.setOnCancelListener(this);
        dialogBuilder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the delete button acts, sending the stored user name and token.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            deleteAccount(MyDB.getUserName(), MyDB.getToken());

        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            dialog.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or a tap outside closes the dialog without deleting.
        dialog.cancel();
    }

    private void postLogin(String user, String pass) {
        // Each outcome hides progress; a transport failure also shows its message and runs
        // failedLogin.
        Callback<UserInfo> callback = new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {

                hideProgress();
                runLoginSuccess(response);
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

            JsonObject jsonObject = new JsonObject();
            // Login body uses the keys "user" and "pass".
            jsonObject.addProperty("user", user);
            jsonObject.addProperty("pass", pass);

            // Order matters: the current domain is saved before switching to domainStr, and the
            // interface is rebuilt so the login goes to the new domain.
            prevDomainStr = MyDB.getProxyDomain();
            MyDB.setProxyDomain(domainStr);
            NetApi.resetInterface();

            NetApi.getInterface().login(jsonObject).enqueue(callback);
        } catch (Exception e) {
            if (mContext != null)
                shortWarnToast(mContext.getString(R.string.network_failed));
            hideProgress();
            failedLogin();
        }
    }

    /**
     * Points the API at the default domain while the dialog is open. Only the OK button restores
     * prevDomainStr and shows the spinner again. Cancelling the dialog leaves the default domain
     * and the text field.
     */
    private void failedLogin(){
        MyDB.setProxyDomain(Consts.DEFAULT_DOMAIN);
        NetApi.resetInterface();
        Theme theme = MyDB.getTheme() == Themes.Light ? Theme.LIGHT : Theme.DARK;

        new MaterialDialog.Builder(this)
                .title(R.string.domain_unreachable)
                .icon(mContext.getResources().getDrawable(R.mipmap.ic_launcher))
                .theme(theme)
                .content(R.string.domain_invalid_entry)
                .cancelable(true)
                .positiveText(mContext.getString(R.string.ok))
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    proxyEt.setVisibility(View.GONE);
                    proxySpinner.setVisibility(View.VISIBLE);
                    MyDB.setProxyDomain(prevDomainStr);
                    NetApi.resetInterface();

                    // A previous domain equal to the default selects position 0. Otherwise each
                    // exact, case-sensitive match selects its index, and since the loop does not
                    // stop the last match wins; no match leaves the selection as it is.
                    if (prevDomainStr.equals(Consts.DEFAULT_DOMAIN)) {
                        proxySpinner.setSelection(0);
                    } else {
                        ArrayList<String> proxyDomains = MyDB.getProxyDomains();

                        for (int i = 0; i < proxyDomains.size(); i++) {
                            if (proxyDomains.get(i).equals(prevDomainStr)) {
                                proxySpinner.setSelection(i);
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Status 0 means the domain answered. Any other status, a missing body or an HTTP error goes to
     * failedLogin. Exceptions are only printed.
     */
    private void runLoginSuccess(Response<UserInfo> response) {
        try {
            if (response.isSuccessful() && response.body() != null) {
                if (response.body().status == 0) {

                    // The four default domains are saved as the recommended domain instead of
                    // being added to the list.
                    if (!(domainStr.equals(Consts.DEFAULT_DOMAIN) ||
                            domainStr.equals(Consts.DEFAULT_DOMAIN_1) || domainStr.equals(Consts.DEFAULT_DOMAIN_2) || domainStr.equals(Consts.DEFAULT_DOMAIN_3))) {
                        Log.e("SettingsActivity"," runLoginSuccess domainStr if "+domainStr);
                        MyDB.addProxyDomain(domainStr);
                    } else {
                        MyDB.setRecommendedProxyDomain(domainStr);
                    }

                    // No resetInterface here because postLogin already rebuilt the interface for
                    // domainStr.
                    MyDB.setProxyDomain(domainStr);

                    proxyEt.setVisibility(View.GONE);
                    proxySpinner.setVisibility(View.VISIBLE);

                    // Rebuilding the adapter shows a newly added domain, and setSelectedProxy then
                    // picks the entry equal to domainStr, or position 0 if the stored list lacks
                    // it.
                    setProxyAdapter();
                    setSelectedProxy();

                } else {
                    failedLogin();
                }
            } else {
                failedLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
