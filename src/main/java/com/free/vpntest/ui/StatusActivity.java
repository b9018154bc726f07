/*
 * Shows the VPN connection screen: the selected server, live status text, traffic counters, an
 * uptime clock and a rotating ring whose speed reflects the connection state, plus a timed
 * announcement banner. On creation it uses the stored default server, or fetches a server list,
 * keeps only its first entry, stores it and pings it on a background thread. Connecting checks the
 * network, then checks that the proxy domain is reachable, fetches a profile for the server's IP
 * with the stored token, cleans the text and hands it to LaunchVPN. Status, uptime and speed
 * arrive through broadcast receivers, and other screens change the selection through EventBus
 * events. The static selectServerInfo is the shared selection that all of these paths read or
 * replace.
 */
package com.free.vpntest.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.free.vpntest.R;
import com.free.vpntest.base.BaseActivity;
import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.db.Themes;
import com.free.vpntest.model.Announcement;
import com.free.vpntest.model.ConnectEvent;
import com.free.vpntest.model.MessageEvent;
import com.free.vpntest.model.ServerInfo;
import com.free.vpntest.network.NetApi;
import com.free.vpntest.utils.ConnectivityUtil;
import com.free.vpntest.utils.Event;
import com.free.vpntest.utils.NetworkUtil;
import com.google.gson.JsonObject;
import com.haipq.android.flagkit.FlagImageView;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.listener.OnBroadcastReceived;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on the flag and connect views itself, then passes every click on to
 * BaseActivity.onClick.
 */
public class StatusActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StatusActivity";
    /**
     * Request code for the DisconnectVPN screen started when switching servers; onActivityResult
     * reconnects only when this code comes back with RESULT_OK.
     */
    private static final int REQ_CODE_CONNECT_NEW_SERVER = 1001;
    /**
     * 120000 ms, so the announcement is checked again every two minutes while the screen is
     * resumed.
     */
    private static final int DELAY = 120000;
    int vpnStatus = -1;
    /**
     * Static, so the selection outlives this instance; it stays null until initView,
     * parseServerList or an EventBus event sets it, and connect does nothing while it is null.
     */
    static ServerInfo selectServerInfo;

    /**
     * Holds the ping and reachability subscriptions so onDestroy can dispose of them before their
     * results reach the views.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @BindView(R.id.ivCircle)
    ImageView ivCircle;

    @BindView(R.id.iv_country_flag)
    FlagImageView ivCountryFlag;

    @BindView(R.id.iv_connect)
    ImageView ivConnect;

    @BindView(R.id.txtClock)
    TextView txtClock;

    @BindView(R.id.txtDownload)
    TextView txtDownload;
    @BindView(R.id.txtUpload)
    TextView txtUpload;

    @BindView(R.id.txtUpstreamSpeed)
    TextView txtUpstreamSpeed;
    @BindView(R.id.txtDownstreamSpeed)
    TextView txtDownstreamSpeed;

    @BindView(R.id.txtServerAddress)
    TextView txtServerAddress;
    @BindView(R.id.txtPingTime)
    TextView txtPingTime;
    @BindView(R.id.txtCountry)
    TextView txtCountry;

    @BindView(R.id.liServerInfo)
    LinearLayout liServerInfo;
    @BindView(R.id.liServerStatus)
    LinearLayout liServerStatus;
    @BindView(R.id.liSelectServer)
    LinearLayout liSelectServer;

    @BindView(R.id.txtStatus)
    TextView txtStatus;
    @BindView(R.id.mainView)
    RelativeLayout mainView;

    @BindView(R.id.motdCont)
    LinearLayout motdCont;
    @BindView(R.id.motdTv)
    TextView motdTv;
    @BindView(R.id.motdStatusTv)
    ImageView motdStatusIv;

    /**
     * Built with no looper argument, so it posts to the thread that constructs the activity, which
     * is the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept in a field so onPause can remove the repeating announcement task by identity.
     */
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        // Must follow setContentView so the @BindView ids resolve; initView below relies on the
        // bound views.
        ButterKnife.bind(this);
        Themes.onViewBackgroundTheme(findViewById(R.id.mainView));
        initView();
        // The banner stays hidden until checkMessageOfTheDay finds a message to show.
        motdCont.setVisibility(View.GONE);
    }

    private void initView() {

        ivCountryFlag.setOnClickListener(this);
        ivConnect.setOnClickListener(this);
        // From here on the status, uptime and speed broadcasts update this screen's views.
        registerReceivers();

        // A stored server wins; only when none is stored is the list fetched from the network.
        if (MyDB.getDefaultServerInfo() != null) {
            selectServerInfo = MyDB.getDefaultServerInfo();
            // true makes updateServerUI also ping the server in the background.
            updateServerUI(true);
        } else {
            showProgress();
            getServers();
        }
        // Restores the connected look when the screen is created while a tunnel is already up;
        // 80000 ms per turn matches the CONNECTED spin in updateView.
        if (VpnStatus.isVPNActive() &&  MyDB.getDefaultServerInfo() != null) {
            txtStatus.setText(R.string.string_connected);
            ivConnect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_disconnect_button));
            rotateCircle(80000L);
        }
    }

    private void getServers() {

        // Both callbacks hide the progress shown before enqueue; a failure shows the exception
        // message first, then the generic no-server-list warning.
        final Callback<ResponseBody> retrofitCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgress();
                runSuccessGetServer(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                shortWarnToast(t.getMessage());
                hideProgress();
                shortWarnToast(mContext.getString(R.string.no_valid_server_list));
            }
        };

        try {
            showProgress();
            // daysLeft starts at 0, so a missing, empty or unparseable value picks the free list;
            // for example "5" gives 5 > 0 and the full list, while "0" or "-3" give the free list.
            final int MAX_DAYS = 0;
            int daysLeft = 0;
            if (!TextUtils.isEmpty(MyDB.getDayLeft())) {
                try {
                    daysLeft = Integer.parseInt(MyDB.getDayLeft());
                } catch (NumberFormatException e) {
                    // daysLeft stays 0 after this, so the free list is requested.
                    Crashlytics.log(Log.WARN, "ServerList", "Failed to parse days left property: " + MyDB.getDayLeft());
                }
            }

            Call<ResponseBody> serversCall = daysLeft <= MAX_DAYS ?
                    NetApi.getInterface().serversFree("com.free.vpntest") :
                    NetApi.getInterface().servers("com.free.vpntest");
            serversCall.enqueue(retrofitCallback);
        } catch (Exception e) {
            shortWarnToast(mContext.getString(R.string.network_failed));
            hideProgress();
        }
    }

    /**
     * Reads the whole body into one string; a non-success HTTP status shows a toast, while read
     * errors are only printed.
     */
    private void runSuccessGetServer(Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                InputStream is = response.body().byteStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder streamBuilder = new StringBuilder();
                String inputStr;
                // readLine strips line breaks and nothing is put back, so "a\nb" becomes "ab";
                // list entries therefore rely on ";" or "||" rather than newlines.
                while ((inputStr = reader.readLine()) != null)
                    streamBuilder.append(inputStr);
                parseServerList(streamBuilder.toString());
            } else {
                shortWarnToast(mContext.getString(R.string.no_valid_server_list));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseServerList(String servers) {
        try {
            if (servers == null || TextUtils.isEmpty(servers))
                return;
            // Turns "||" into ";" so both work as separators, e.g. "A;B||C" splits into A, B and
            // C.
            String formatServers = servers.replaceAll("\\|\\|", ";");
            final String[] serverList = formatServers.split(";");
            // A string made only of separators, such as ";;", splits into an empty array and
            // leaves the selection unchanged.
            if (serverList.length > 0) {
                // Only the first entry becomes the selection and stored default; later entries are
                // discarded.
                selectServerInfo = getServerInfo(serverList[0].trim());
                updateServerUI(true);
                MyDB.setDefaultServerInfo(selectServerInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry is colon-separated: 0 countryCode, 1 countryName, 2 serverType, 3 serverIp, 9 city,
     * 10 serverId. Fields 4 to 8 are skipped. Missing trailing fields leave their defaults, and
     * split() drops trailing empty fields. A "_" in countryName is shown as a space.
     */
    private ServerInfo getServerInfo(String serverString) {
        // For example "US:United_States:udp" sets countryCode "US", countryName "United States"
        // and serverType "udp", leaving the IP, city and id at their defaults.
        ServerInfo server = new ServerInfo();
        try {
            final String[] serverDetail = serverString.split(":");
            if (serverDetail != null && serverDetail.length > 0) {
                server.countryCode = serverDetail[0].trim();
                if (serverDetail.length > 1) {
                    server.countryName = serverDetail[1].trim().replace("_", " ");
                }
                if (serverDetail.length > 2) {
                    server.serverType = serverDetail[2].trim();
                }
                if (serverDetail.length > 3) {
                    server.serverIp = serverDetail[3].trim();
                }
                if (serverDetail.length > 9) {
                    server.city = serverDetail[9].trim();
                }
                if (serverDetail.length > 10) {
                    server.serverId = serverDetail[10].trim();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception returns null rather than a partly filled ServerInfo.
            server = null;
        }
        return server;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks once at each resume, and the runnable below repeats the check every DELAY.
        checkMessageOfTheDay();
        // The lambda reads the runnable field when it runs, after the assignment, so each run
        // posts itself again two minutes later until onPause removes it.
        handler.postDelayed(runnable = () -> {
            checkMessageOfTheDay();
            handler.postDelayed(runnable, DELAY);
        }, DELAY);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so this instance receives MessageEvent and
        // ConnectEvent only while started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        // Stops the repeating check; a request already enqueued still delivers its callback.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the pending ping and reachability subscriptions so their results never
        // reach this screen's views.
        if(compositeDisposable != null)
            compositeDisposable.clear();
    }

    /**
     * Replaces the selection with the event's server even when that server is null, which clears
     * it without touching the UI or the stored default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        selectServerInfo = event.getSelectServer();
        if (selectServerInfo != null) {
            // false skips the ping, so the ping time shown comes from the event's own pingtime.
            updateServerUI(false);
            MyDB.setDefaultServerInfo(selectServerInfo);
        }
    }

    /**
     * With a tunnel up, the old one is closed first and onActivityResult connects to the new
     * server; with none up, only the selection is recorded and no connection starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectEvent(ConnectEvent event) {
        if (event.getServer() != null) {
            if (VpnStatus.isVPNActive()) {
                Intent disconnectVPN = new Intent(this, DisconnectVPN.class);
                disconnectVPN.putExtra("ShowDialog", false);
                startActivityForResult(disconnectVPN, REQ_CODE_CONNECT_NEW_SERVER);
            }
            // Set right after startActivityForResult returns; the result arrives later, so
            // onActivityResult sees this new server.
            selectServerInfo = event.getServer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reconnects only after DisconnectVPN reports RESULT_OK for this request.
        if (requestCode == REQ_CODE_CONNECT_NEW_SERVER && resultCode == RESULT_OK) {
            if (selectServerInfo != null) {
                updateServerUI(false);
                MyDB.setDefaultServerInfo(selectServerInfo);
                connect();
            }
        }
    }

    /**
     * Builds text like server_lbl + city, a newline, then the type label, ": " and the upper-cased
     * type, such as "UDP"; isDefault true also starts a background ping.
     */
    private void updateServerUI(boolean isDefault) {
        if (selectServerInfo != null) {
            String serverInfo = mContext.getString(R.string.server_lbl) + selectServerInfo.city + "\n" +
                    mContext.getString(R.string.type) + ": " + selectServerInfo.serverType.toUpperCase();
            txtServerAddress.setText(serverInfo);

            if (TextUtils.isEmpty(selectServerInfo.pingtime))
                txtPingTime.setText("");
            else
                txtPingTime.setText(selectServerInfo.pingtime);

            txtCountry.setText(selectServerInfo.countryName);
            ivCountryFlag.setCountryCode(selectServerInfo.countryCode);
            liSelectServer.setVisibility(View.VISIBLE);

            if(isDefault) {
                // exec blocks until ping exits, so it runs on an io thread; the result then
                // replaces the ping text on the main thread.
                compositeDisposable.add(Observable.fromCallable(() -> ping(selectServerInfo.serverIp))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((ping) -> {
                    txtPingTime.setText(ping);
                }));
            }
        }
    }


    /**
     * Runs the system ping once and returns the text after "time=" on the second output line, so a
     * reply line ending "time=23.4 ms" gives "23.4 ms"; "0.0 ms" is returned for an empty address,
     * no reply or an IOException.
     */
    public String ping(String ipAddress){
        String ping = "0.0 ms";
        // An address beginning with "-" is refused, since ping would read it as an option.
        if (TextUtils.isEmpty(ipAddress) || ipAddress.startsWith("-"))
            return ping;
        try {
            // The argument array form passes the address as a single argument, with no shell in
            // between.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", ipAddress});
            BufferedReader inputReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            int i;
            char[] buffer = new char[4096];
            StringBuffer output = new StringBuffer();
            // read returns -1 only when ping closes its output, so the loop waits for the process
            // to finish.
            while ((i = inputReader.read(buffer)) > 0)
                output.append(buffer, 0, i);
            inputReader.close();
            String[] pingCmd = output.toString().split("\n");
            // ping may print nothing to stdout, e.g. for an unknown host
            if (pingCmd.length > 1) {
                String[] temp = pingCmd[1].split("time=");
                if(temp.length > 1){
                    ping = temp[1];
                    Log.i("Pinger", "Ping: " + temp[1]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ping;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A flag click does nothing here beyond what BaseActivity.onClick does.
            case R.id.iv_country_flag:
                break;
            case R.id.iv_connect:
                // The same button toggles: with a tunnel up it opens DisconnectVPN, otherwise it
                // starts a connection.
                if (VpnStatus.isVPNActive()) {
                    startActivity(DisconnectVPN.newIntent(mContext));
                } else {
                    connect();
                }
                break;
        }
        super.onClick(v);
    }

    private void getOpenVpnConfig(String ip) {
        // An empty IP returns before any progress is shown or request made.
        if (TextUtils.isEmpty(ip))
            return;
        final Callback<ResponseBody> retrofitCallback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideProgress();
                runSuccess(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                shortWarnToast(t.getMessage());
                hideProgress();
            }
        };
        try {
            showProgress();
            // The request body is {"token": stored token, "ip": server IP}.
            final JsonObject body = new JsonObject();
            body.addProperty("token", MyDB.getToken());
            body.addProperty("ip", ip);
            NetApi.getInterface().getConfig(body).enqueue(retrofitCallback);
        } catch (Exception e) {
            shortWarnToast(mContext.getString(R.string.network_failed));
            hideProgress();
        }
    }

    /**
     * Turns the response into profile text and launches the VPN; a non-success status shows the
     * contact-support toast instead.
     */
    private void runSuccess(Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                InputStream is = response.body().byteStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder streamBuilder = new StringBuilder();
                String inputStr;
                while ((inputStr = reader.readLine()) != null)
                    streamBuilder.append(inputStr);
                // Removes every double quote, turns the escaped "\/" into "/", and turns each
                // literal backslash-r-backslash-n into a newline; for example "\"client\r\nremote
                // x\"" (with literal backslashes) becomes "client", a newline, then "remote x".
                // These escapes are the only line breaks the profile gets back, since readLine
                // dropped the real ones.
                String profileData = streamBuilder.toString().replaceAll("\"", "").replaceAll("\\\\/", "/").replaceAll("\\\\r\\\\n", "\n");
                startVPN(profileData);
            } else {
                shortWarnToast(mContext.getString(R.string.contact_support));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connect() {
        // Does nothing while no server is selected.
        if (selectServerInfo != null) {
            if (NetworkUtil.isNetworkConnected(this)) {
                showProgress();

                // Reachability is checked against the proxy domain, not the server IP, on an io
                // thread while the progress indicator shows.
                compositeDisposable.add(Observable.fromCallable(() -> ConnectivityUtil.pingCheckAddressIsReachable(MyDB.getProxyDomain()))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((isReachable) -> {
                    hideProgress();

                    if (isReachable) {
                        // Reads selectServerInfo when the check finishes, so a selection changed
                        // in the meantime is the one fetched.
                        getOpenVpnConfig(selectServerInfo.serverIp);
                    } else {
                        Theme theme = Theme.DARK;
                        // Only the light theme value means light. Any other value means dark.
                        if (MyDB.getTheme() == Themes.Light)
                            theme = Theme.LIGHT;

                        new MaterialDialog.Builder(this)
                                .title(R.string.network_unreachable)
                                .icon(mContext.getResources().getDrawable(R.mipmap.ic_launcher))
                                .theme(theme)
                                .content(R.string.domain_unavailable_vpn)
                                .cancelable(true)
                                .positiveText(mContext.getString(R.string.ok))
                                .onPositive((dialog, which) -> dialog.dismiss())
                                .show();
                    }
                }));
            } else {
                // With no network at all, the dialog uses the no-connection texts instead of the
                // unreachable-domain ones, picking its theme the same way.
                Theme theme = Theme.DARK;
                if (MyDB.getTheme() == Themes.Light)
                    theme = Theme.LIGHT;

                new MaterialDialog.Builder(this)
                        .title(R.string.no_connection_title)
                        .icon(mContext.getResources().getDrawable(R.mipmap.ic_launcher))
                        .theme(theme)
                        .content(R.string.no_connection_content)
                        .cancelable(true)
                        .positiveText(mContext.getString(R.string.ok))
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .show();
            }
        }
    }

    /**
     * Reads selectServerInfo at launch time and passes its country name as the profile name, along
     * with the cleaned profile text and the server IP.
     */
    private void startVPN(String profileData) {
        Intent vpnLaunch = new Intent(mContext, LaunchVPN.class);
        vpnLaunch.putExtra("de.blinkt.openvpn.shortcutProfileName", selectServerInfo.countryName);
        vpnLaunch.putExtra("de.blinkt.openvpn.profileData", profileData);
        vpnLaunch.putExtra("de.blinkt.openvpn.profileIP", selectServerInfo.serverIp);
        vpnLaunch.setAction(Intent.ACTION_MAIN);
        startActivity(vpnLaunch);
    }

    /**
     * Three actions are handled: connection status, uptime and traffic speed.
     */
    private void registerReceivers() {
        registerReceiver(Consts.BROADCAST_ACTION, new OnBroadcastReceived() {
            @Override
            public void onReceived(Intent intent) {
                receiveStatus(intent);
            }
        });
        registerReceiver(Consts.BC_UPDATE_TIME, new OnBroadcastReceived() {
            @Override
            public void onReceived(Intent intent) {
                // Only this handler posts to the UI thread; the status and speed handlers set
                // views on whichever thread onReceived runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing extra gives 0, which Event.UpdateTime formats for the clock.
                        long time = intent.getLongExtra("uptime", 0);
                        txtClock.setText(new Event.UpdateTime(time).getTime());
                    }
                });
            }
        });
        registerReceiver(Consts.BC_VPN_SPEED, new OnBroadcastReceived() {
            @Override
            public void onReceived(Intent intent) {
                // Expected as "download;downstream speed;upload;upstream speed"; fewer fields
                // update fewer views, e.g. "1 MB;20 kB/s" sets only the download total and speed,
                // and a null extra throws inside the try and is printed.
                String speed = intent.getStringExtra("speed");
                try {
                    final String[] speedList = speed.split(";");
                    if (speedList != null && speedList.length > 0) {
                        txtDownload.setText(speedList[0].trim());
                        if (speedList.length > 1) {
                            txtDownstreamSpeed.setText(speedList[1].trim());
                        }
                        if (speedList.length > 2) {
                            txtUpload.setText(speedList[2].trim());
                        }
                        if (speedList.length > 3) {
                            txtUpstreamSpeed.setText(speedList[3].trim());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void receiveStatus(Intent intent) {
        // The extra must be the exact name of a ConnectionStatus constant, such as
        // "LEVEL_CONNECTED"; valueOf throws for any other string.
        updateStatus(ConnectionStatus.valueOf(intent.getStringExtra("status")));
    }

    /**
     * First maps three levels to the coarse view state, then, only while a tunnel is active, sets
     * a finer status text; LEVEL_CONNECTED and LEVEL_NOTCONNECTED get no text from the second
     * step.
     */
    private void updateStatus(ConnectionStatus status) {
        if (status == ConnectionStatus.LEVEL_DISCONNECTING) {
            Log.i("==>", "- LEVEL_DISCONNECTING!!!!!");
            updateView(Status.DISCONNECTED);
        } else if (status == ConnectionStatus.LEVEL_STARTING) {
            Log.i("==>", "- LEVEL_STARTING!!!!!");
            updateView(Status.CONNECTING);
        } else if (status == ConnectionStatus.LEVEL_CONNECTED) {
            Log.i("==>", "- LEVEL_CONNECTED!!!!!");
            updateView(Status.CONNECTED);
        }

        if (VpnStatus.isVPNActive()) {
            switch (status) {
                case LEVEL_START:
                    Log.i("==>", " VPN Service started");
                    txtStatus.setText(R.string.string_vpn_service_started);
                    break;
                // updateView runs before setText, so "connection paused" replaces the disconnected
                // text rather than the other way round.
                case LEVEL_VPNPAUSED:
                    Log.i("==>", "- LEVEL_VPNPAUSED!!!");
                    updateView(Status.DISCONNECTED);
                    txtStatus.setText(R.string.string_connection_paused);
                    break;
                case LEVEL_AUTH_FAILED:
                    Log.i("==>", "- LEVEL_AUTH_FAILED!!!");
                    txtStatus.setText(R.string.string_authentication_failed);
                    updateView(Status.DISCONNECTED);
                    break;
                case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
                    Log.i("==>", " Waiting for response");
                    txtStatus.setText(R.string.string_waiting_for_server);
                    break;
                case LEVEL_NOTCONNECTED:
                case LEVEL_CONNECTED:
                    break;
                case LEVEL_CONNECTING_SERVER_REPLIED:
                    Log.i("==>", " Authenticating!!!!!");
                    txtStatus.setText(R.string.string_authenticating);
                    break;
                case LEVEL_WAITING_FOR_USER_INPUT:
                    txtStatus.setText(R.string.string_waiting_for_user);
                    break;
                case LEVEL_NONETWORK:
                    break;
            }
        }
    }

    /**
     * CONNECTED spins the ring once per 80 s and shows the disconnect button, CONNECTING spins
     * once per 10 s and leaves the button as it is, and anything else shows the connect button and
     * stops the ring; exceptions are only printed.
     */
    private void updateView(Status status) {
        try {
            if (status == Status.CONNECTED) {
                Log.i("==>", "Connected!!!");
                txtStatus.setText(R.string.string_connected);
                ivConnect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_disconnect_button));
                rotateCircle(80000L);
            } else if (status == Status.CONNECTING) {
                Log.i("==>", "Connecting... ");
                txtStatus.setText(R.string.connecting);
                rotateCircle(10000L);
            } else {
                Log.i("==>", "DisConnected!!!");
                txtStatus.setText(R.string.disconnected);
                ivConnect.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selector_connect_button));
                stopRotate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coarse view states that updateStatus maps the VPN library's levels onto.
     */
    enum Status {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    /**
     * speed is milliseconds per full turn, so a larger value spins slower; the ring turns about
     * its own centre at constant speed, repeating forever.
     */
    private void rotateCircle(long speed) {
        ivCircle.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // Clearing first makes each call replace the running spin instead of stacking a second
        // one.
        ivCircle.clearAnimation();
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(speed); // duration in ms
        rotate.setRepeatCount(Animation.INFINITE);
        ivCircle.startAnimation(rotate);
    }

    private void stopRotate() {
        // Keeps the same tint as while spinning; only the animation stops.
        ivCircle.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ivCircle.clearAnimation();
    }

    /**
     * Shows the first announcement when its display flag is 1 and its message is not empty; types
     * "1", "2" and "3" pick the icon and a red, yellow or dark green background, and any other
     * non-empty type keeps the previous look. A shown banner hides after 10 s, and an empty type
     * hides it at once.
     */
    private void checkMessageOfTheDay() {
        final Callback<List<Announcement>> retrofitCallback = new Callback<List<Announcement>>() {
            @Override
            public void onResponse(Call<List<Announcement>> call, Response<List<Announcement>> response) {
                if (response.isSuccessful()) {
                    List<Announcement> announcements = response.body();
                    if (announcements != null && announcements.size() > 0) {
                        // Only element 0 is checked; when its flag is not 1 or its message is
                        // empty, the banner keeps whatever visibility it had.
                        if ((announcements.get(0) != null && announcements.get(0).getDisplay() == 1) && !TextUtils.isEmpty(announcements.get(0).getMessage())) {
                            motdTv.setText(announcements.get(0).getMessage().trim());
                            motdCont.setVisibility(View.VISIBLE);

                            final String type = announcements.get(0).getType();
                            if (!TextUtils.isEmpty(type)) {
                                // The dark theme uses the dark icons. The text is white in both themes.
                                if (MyDB.getTheme() == Themes.Dark) {
                                    if (type.equals("1")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_close_dark_24dp);
                                        motdCont.setBackgroundColor(Color.RED);
                                    } else if (type.equals("2")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_info_dark_24dp);
                                        motdCont.setBackgroundColor(ContextCompat.getColor(StatusActivity.this, R.color.yellow));
                                    } else if (type.equals("3")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_check_dark_24dp);
                                        motdCont.setBackgroundColor(ContextCompat.getColor(StatusActivity.this, R.color.dark_green));
                                    }
                                    motdTv.setTextColor(Color.WHITE);
                                } else {
                                    if (type.equals("1")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_close_white_24dp);
                                        motdCont.setBackgroundColor(Color.RED);
                                    } else if (type.equals("2")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_info_white_24dp);
                                        motdCont.setBackgroundColor(ContextCompat.getColor(StatusActivity.this, R.color.yellow));
                                    } else if (type.equals("3")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_check_dark_24dp);
                                        motdCont.setBackgroundColor(ContextCompat.getColor(StatusActivity.this, R.color.dark_green));
                                    }
                                    motdTv.setTextColor(Color.WHITE);
                                }

                                // A separate Handler from the field one, so onPause does not
                                // cancel this 10 s hide.
                                new Handler().postDelayed(() -> {
                                    motdCont.setVisibility(View.GONE);
                                }, 10000);
                            } else {
                                motdCont.setVisibility(View.GONE);
                                Log.w("MOTD", "Response successful but invalid type found for the MOTD");
                            }
                        }
                    } else {
                        // Reached for a null or empty announcement list.
                        motdCont.setVisibility(View.GONE);
                        Log.w("MOTD", "Response successful but skipped display of the MOTD");
                    }
                } else {
                    motdCont.setVisibility(View.GONE);
                    Log.w("MOTD", "Response not successful fetching the MOTD");
                }
            }

            @Override
            public void onFailure(Call<List<Announcement>> call, Throwable t) {
                motdCont.setVisibility(View.GONE);
                Crashlytics.log(Log.ERROR, "MOTD", "Request failed fetching the MOTD, error: " + t);
            }
        };

        // Logs each check to Crashlytics, then sends the request, whose result arrives in the
        // callback above.
        Crashlytics.log(Log.WARN, "MOTD", "Checking for new message of the day update");
        NetApi.getInterface().messageOfTheDay("com.free.vpntest").enqueue(retrofitCallback);
    }

}
