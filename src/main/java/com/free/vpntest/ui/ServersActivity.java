/*
 * Fetches a server list over Retrofit, lets the user filter and sort it, and posts the tapped
 * server on the EventBus. Each onResume fetches the raw server text; parseServerList splits it
 * into serverList, and searchResult filters that into searchList. The adapter shows searchList,
 * and both sort headers reorder it in place. Every rebuilt searchList starts concurrent pings on
 * RxJava whose results refresh the matching rows, and their subscriptions are kept in
 * compositeDisposable until onDestroy. A message-of-the-day banner is fetched on resume and then
 * every two minutes by a Handler loop that onPause stops.
 */
package com.free.vpntest.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.crashlytics.android.Crashlytics;
import com.free.vpntest.R;
import com.free.vpntest.adapter.ServerAdapter;
import com.free.vpntest.base.BaseActivity;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.db.Themes;
import com.free.vpntest.model.Announcement;
import com.free.vpntest.model.ConnectEvent;
import com.free.vpntest.model.MessageEvent;
import com.free.vpntest.model.ServerInfo;
import com.free.vpntest.model.ServerInfoWrapper;
import com.free.vpntest.network.NetApi;
import com.free.vpntest.utils.ServerUtil;
import com.free.vpntest.utils.ViewUtils;
import com.google.gson.Gson;

import de.blinkt.openvpn.core.VpnStatus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServersActivity extends BaseActivity {

    /**
     * Sort directions stored in currCountrySort and currPingSort; a value of 0 in those fields
     * means no direction chosen yet, so the first tap on a header always gives ascending.
     */
    private static final int SORT_BY_ASC = 1;
    private static final int SORT_BY_DESC = 2;
    /**
     * Period, in milliseconds, of the message-of-the-day loop started in onResume.
     */
    private static final int DELAY = 120000; // 2 minutes

    /**
     * ButterKnife fills this, but initView then replaces it with the one-column view from
     * ViewUtils.createGridRecyclerView before the adapter is attached.
     */
    @BindView(R.id.recyclerServer)
    RecyclerView recyclerServer;

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.server_country_cont)
    LinearLayout countryCont;
    @BindView(R.id.server_ping_cont)
    LinearLayout pingCont;
    @BindView(R.id.server_country_iv)
    ImageView countryIv;
    @BindView(R.id.server_ping_iv)
    ImageView pingIv;

    @BindView(R.id.motd_cont)
    LinearLayout motdCont;

    @BindView(R.id.status_iv)
    ImageView motdStatusIv;

    @BindView(R.id.motd_tv)
    TextView motdTv;

    @BindView(R.id.bottom_cont)
    LinearLayout bottomCont;

    @BindView(R.id.buy_premium_tv)
    TextView buyPremiumTv;

    /**
     * Shown only after a row's more-info area narrows the list to one country; tapping it hides
     * itself again and restores the full search list.
     */
    @BindView(R.id.show_all_servers_iv)
    ImageView showAllServersIv;

    /**
     * Direction per header: 0 before any tap since the last resume, else SORT_BY_ASC or
     * SORT_BY_DESC; onResume resets both to 0.
     */
    private int currCountrySort, currPingSort;
    ServerAdapter mServerAdapter;
    /**
     * Every server parsed from the last successful fetch; it is only replaced when a non-empty
     * response parses, and searchResult always filters from it.
     */
    ArrayList<ServerInfo> serverList = new ArrayList<ServerInfo>();
    /**
     * The list the adapter shows, which both sort headers and the ping results also index into;
     * searchResult clears and refills this same object instead of creating a new one.
     */
    ArrayList<ServerInfo> searchList = new ArrayList<ServerInfo>();
    /**
     * Countries already taken during one filterServerGroups pass, used to keep one server per
     * country in search mode; searchResult clears it before each pass.
     */
    List<String> countryList;

    /**
     * Holds every ping subscription, including those from earlier searches, until onDestroy clears
     * it.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Runs the repeating message check; runnable keeps the posted task so onPause can remove it.
     */
    private Handler handler = new Handler();
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers);

        // The layout must be set first, because ButterKnife.bind looks up every @BindView id in it
        // and fails on a missing one.
        ButterKnife.bind(this);
        Themes.onViewBackgroundTheme(findViewById(R.id.mainView));

        currCountrySort = 0;
        currPingSort = 0;
        // Created before any listener can call searchResult, which clears and fills it.
        countryList = new ArrayList<>();
        initView();
        // The banner stays hidden until checkMessageOfTheDay finds a message worth showing.
        motdCont.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts unsorted, with both arrows cleared, because getServers rebuilds the
        // list in the order the server sends.
        currCountrySort = 0;
        currPingSort = 0;
        countryIv.setImageDrawable(null);
        pingIv.setImageDrawable(null);
        getServers();
        checkMessageOfTheDay();
        // The lambda is stored in runnable before it first runs, so it can repost itself: one
        // check runs right away above, then another every DELAY ms until onPause removes the
        // pending one.
        handler.postDelayed(runnable = () -> {
            checkMessageOfTheDay();
            handler.postDelayed(runnable, DELAY);
        }, DELAY);
    }

    @Override
    protected void onPause() {
        // Removed before super so no check runs while paused; onResume posts a fresh loop.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    private void initView() {
        recyclerServer = ViewUtils.createGridRecyclerView(this, R.id.recyclerServer, 1);

        // The adapter starts on serverList, and each row click, including on a row's more-info
        // area, goes to onServerRowClick with a view whose tag is that row's ViewHolder.
        mServerAdapter = new ServerAdapter(mContext, serverList, view -> onServerRowClick(view));
        recyclerServer.setAdapter(mServerAdapter);

        etSearch.setOnEditorActionListener((v, actionId, event) -> {

            // Some keyboards send IME_ACTION_UNSPECIFIED for Enter. Returning true consumes the
            // action.
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                // afterTextChanged has already run this same search for the current text, so Enter
                // just filters and pings the list again.
                searchResult(etSearch.getText().toString(), true);
                return true;
            }

            return false;
        });

        etSearch.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit re-filters serverList in search mode, one server per country,
                        // and restarts pings for the new list.
                        String name = etSearch.getText().toString();
                        searchResult(name, true);
                    }
                });


        countryCont.setOnClickListener(
                v -> {
                    // The toggle turns 0 or SORT_BY_DESC into SORT_BY_ASC, and SORT_BY_ASC into
                    // SORT_BY_DESC; for example, a first tap goes 0 to 1 with the up arrow, and a
                    // second goes 1 to 2 with the down arrow.
                    currCountrySort = (currCountrySort == SORT_BY_ASC) ? SORT_BY_DESC : SORT_BY_ASC;
                    // Sorts searchList in place by country name; the ping arrow keeps whatever it
                    // showed before.
                    sortServers(searchList, currCountrySort);
                    mServerAdapter.updateDataList(searchList);
                    mServerAdapter.notifyDataSetChanged();
                    countryIv.setImageResource(
                            currCountrySort == SORT_BY_DESC
                                    ? R.drawable.ic_arrow_down_grey_24dp
                                    : R.drawable.ic_arrow_up_grey_24dp);
                });

        pingCont.setOnClickListener(
                v -> {
                    // Same toggle as the country header but ordered by pingtime; a ping that
                    // finishes later only refreshes its own row and does not re-sort the list.
                    currPingSort = (currPingSort == SORT_BY_ASC) ? SORT_BY_DESC : SORT_BY_ASC;
                    sortServers(searchList, "ping", currPingSort);
                    mServerAdapter.updateDataList(searchList);
                    mServerAdapter.notifyDataSetChanged();
                    pingIv.setImageResource(
                            currPingSort == SORT_BY_DESC
                                    ? R.drawable.ic_arrow_down_grey_24dp
                                    : R.drawable.ic_arrow_up_grey_24dp);
                });

        // The bar holding this link is hidden when the stored days left are above 0, as set in
        // getServers.
        buyPremiumTv.setOnClickListener(v -> openDefaultBrowser("https://premium-service.example"));
        showAllServersIv.setOnClickListener(
                v -> {
                    showAllServersIv.setVisibility(View.GONE);
                    // An empty key in search mode brings back every server that passes the type
                    // filter, one per country.
                    searchResult("", true);
                });

    }

    /**
     * A null sort key makes the comparator fall back to countryName.
     */
    private void sortServers(List<ServerInfo> serverList, int type) {
        sortServers(serverList, null, type);
    }

    /**
     * Sorts the list in place by pingtime, by cpu, or by countryName for any other key. Descending
     * sorts ascending and then reverses, and since Collections.sort is stable, servers with equal
     * keys end up in reverse of their ascending order. The compared field must be non-null in
     * every server, or compareTo throws a NullPointerException.
     */
    private void sortServers(List<ServerInfo> serverList, String sortType, int type) {
        if (type == SORT_BY_DESC) {
            Collections.sort(
                    serverList,
                    (s1, s2) -> {
                        if (sortType != null && sortType.equals("ping")) {
                            return (s1.pingtime.compareTo(s2.pingtime));
                        } else if (sortType != null && sortType.equals("cpu")) {
                            return (s1.cpu.compareTo(s2.cpu));
                        } else {
                            return (s1.countryName.compareTo(s2.countryName));
                        }
                    });
            Collections.reverse(serverList);
        } else {
            Collections.sort(
                    serverList,
                    (s1, s2) -> {
                        if (sortType != null && sortType.equals("ping")) {
                            return (s1.pingtime.compareTo(s2.pingtime));
                        } else if (sortType != null && sortType.equals("cpu")) {
                            return (s1.cpu.compareTo(s2.cpu));
                        } else {
                            return (s1.countryName.compareTo(s2.countryName));
                        }
                    });
        }
    }

    /**
     * Reads the clicked row's server and position from its ViewHolder tag. A tap on the more-info
     * area narrows the list to that server's country; any other tap either asks for confirmation
     * while a tunnel is up or posts the server at once.
     */
    private void onServerRowClick(View vw) {
        if (vw != null) {

            // The adapter must tag each clickable view with its ViewHolder; any other tag throws
            // ClassCastException here.
            ServerInfo info = ((ServerAdapter.ViewHolder) vw.getTag()).server;
            int position = ((ServerAdapter.ViewHolder) vw.getTag()).position;

            // Filters with the country name as key and isSearch false, so all matching servers
            // stay, ordered by cpu; for example, a key of Germany keeps every German server,
            // lowest cpu first.
            if (vw.getId() == R.id.more_server_info_cont) {
                if (info != null) {
                    showAllServersIv.setVisibility(View.VISIBLE);
                    searchResult(info.countryName, false);
                }
                return;
            }
            // A position outside the adapter's current list, such as one kept from a row bound
            // before the list shrank, is ignored.
            if (position < 0 || position >= mServerAdapter.getDataList().size()) {
                return;
            }
            // While a tunnel is up, switching needs confirmation. The prompt names the current
            // server, or "Unknown" when StatusActivity has none selected. Only the light theme value
            // gives a light dialog.
            if (VpnStatus.isVPNActive()) {
                Theme theme = MyDB.getTheme() == Themes.Light ? Theme.LIGHT : Theme.DARK;
                new MaterialDialog.Builder(mContext)
                        .title(R.string.app_name)
                        .icon(mContext.getResources().getDrawable(R.mipmap.ic_launcher))
                        .theme(theme)
                        .content(getString(R.string.connect_new_server_prompt,StatusActivity.selectServerInfo==null? "Unknown":StatusActivity.selectServerInfo.countryName,
                                info.countryName))
                        .cancelable(true)
                        .positiveText(mContext.getString(R.string.yes))
                        .negativeText(mContext.getString(R.string.no))
                        .onPositive((dialog, which) -> {
                            // Only a yes sends the server on, as a ConnectEvent; a no just closes
                            // the dialog.
                            EventBus.getDefault().post(new ConnectEvent(info));
                            dialog.dismiss();
                        })
                        .onNegative((dialog, which) -> {
                            dialog.dismiss();
                        })
                        .show();
            } else {
                // With no tunnel up there is no prompt, and the server is posted as a MessageEvent
                // instead of a ConnectEvent.
                EventBus.getDefault().post(new MessageEvent(info));
            }
        }
    }

    /**
     * Keeps servers whose countryName or countryCode contains key, ignoring case; an empty or null
     * key keeps all. When tcpSelected is true, it also keeps only servers whose serverType equals
     * UDP, ignoring case. With isSearch true, only the first server of each country is kept, using
     * countryList, which the caller must clear first. For example, key ger over two German servers
     * and one from Nigeria keeps the first German one and the Nigerian one, since Nigeria contains
     * ger.
     */
    List<ServerInfo> filterServerGroups(
            boolean tcpSelected, String key, boolean isSearch, List<ServerInfo> serverGroups) {
        List<ServerInfo> filteredResult = new ArrayList<>();
        for (ServerInfo info : serverGroups) {
            boolean isCountryOk =
                    TextUtils.isEmpty(key)
                            || info.countryName.toLowerCase().contains(key.toLowerCase())
                            || (info.countryCode).toLowerCase().contains(key.toLowerCase());
            boolean isTcpOk = !tcpSelected || info.serverType.equalsIgnoreCase("UDP");
            boolean isCountryFound = isSearch && countryList.contains(info.countryName);
            if (isTcpOk && isCountryOk && !isCountryFound) {
                countryList.add(info.countryName);
                filteredResult.add(info);
            }
        }
        // The cpu ordering applies only to country narrowing; in search mode the result keeps
        // serverList order.
        if (!isSearch) {
            sortServers(filteredResult, "cpu", SORT_BY_ASC);
        }
        return filteredResult;
    }

    /**
     * Rebuilds searchList from serverList, passes it to the adapter, and starts pinging every
     * server in it.
     */
    void searchResult(final String key, boolean isSearch) {
        // Any stored filter value other than All sets tcpSelected, which limits results to UDP
        // servers.
        boolean isTCP = !MyDB.getServerFilterType().equals("All");
        try {

            // Cleared in place because the sort headers and the ping callbacks read this same
            // object.
            searchList.clear();
            // filter wrt no of location

            countryList.clear(); // need this initialize otherwise add server twice according to count.
            if ("".equals(key)) {
                searchList.addAll(filterServerGroups(isTCP, key, isSearch, serverList));
            } else {
                searchList.addAll(filterServerGroups(isTCP, key, isSearch, serverList));
            }
        } catch (Exception e) {
            // If filtering throws, searchList stays empty, and that empty list is still given to
            // the adapter below, so no pings start.
            Log.e("Servers", "Error occurred parsing search result for " + key + ", error: " + e);
        }
        // The adapter's flag is true only for a country narrowing, where isSearch is false.
        mServerAdapter.updateDataList(searchList, !isSearch);
        mServerAdapter.notifyDataSetChanged();
        // Pings from earlier calls keep running; their results refresh a row only if their server
        // is still in searchList.
        startPingTimeCalculate(searchList);
    }

    /**
     * Fetches the raw server list and hands a response to runSuccess. A failed request only shows
     * toasts, so serverList keeps its earlier content.
     */
    private void getServers() {
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit calls this for any HTTP response, including error statuses; runSuccess
                // tells them apart.
                hideProgress();
                runSuccess(response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Shows the error text and then the generic no-list message; the second toast is
                // skipped when mContext is null.
                shortWarnToast(t.getMessage());
                hideProgress();
                if (mContext != null) {
                    shortWarnToast(mContext.getString(R.string.no_valid_server_list));
                }
            }
        };

        try {
            // The spinner shown here is hidden in both callbacks and in the catch below.
            showProgress();

            // A missing or unparsable value counts as 0 and uses the free list; for example, abc
            // gives 0 after a logged warning, 3 gives 3, and -2 also takes the free branch.
            int daysLeft = 0;
            if (!TextUtils.isEmpty(MyDB.getDayLeft())) {
                try {
                    daysLeft = Integer.parseInt(MyDB.getDayLeft());
                } catch (NumberFormatException e) {
                    Crashlytics.log(Log.WARN, "ServerList", "Failed to parse days left property: " + MyDB.getDayLeft());
                }
            }
            // Days left above 0 hide the premium bar and fetch the full list; otherwise the free
            // list is fetched with the bar shown.
            bottomCont.setVisibility(daysLeft > 0 ? View.GONE : View.VISIBLE);
            Call<ResponseBody> call = (daysLeft > 0) ? NetApi.getInterface().servers("com.free.vpntest") : NetApi.getInterface().serversFree("com.free.vpntest");
            call.enqueue(callback);

        } catch (Exception e) {
            // Any exception while building or enqueuing the call ends the spinner and shows a
            // network toast, with no retry.
            shortWarnToast(mContext.getString(R.string.network_failed));
            hideProgress();
        }
    }

    /**
     * Requests the announcements and shows only the first entry, and only when its display is 1
     * and its message is non-empty. An icon and a colour are chosen by type: 1 is red, 2 is yellow
     * and 3 is green. A failed request, an error response, an empty or null list, or an empty type
     * hides the banner; a first entry that is null, not display 1 or without a message leaves the
     * banner as it was.
     */
    private void checkMessageOfTheDay() {
        Callback<List<Announcement>> callback = new Callback<List<Announcement>>() {
            @Override
            public void onResponse(
                    @NonNull Call<List<Announcement>> call,
                    @NonNull Response<List<Announcement>> response) {
                if (response.isSuccessful()) {
                    List<Announcement> announcementList = response.body();
                    if (announcementList != null
                            && announcementList.size() > 0) {
                        if (announcementList.get(0) != null
                                && announcementList.get(0).getDisplay() == 1
                                && !TextUtils.isEmpty(announcementList.get(0).getMessage())) {
                            motdTv.setText(announcementList.get(0).getMessage().trim());
                            motdCont.setVisibility(View.VISIBLE);
                            String type = announcementList.get(0).getType();
                            if (!TextUtils.isEmpty(type)) {
                                // The dark theme uses the dark icon variants. The text is white in
                                // both branches.
                                if (MyDB.getTheme() == Themes.Dark) {
                                    // A non-empty type other than 1, 2 or 3 keeps the previous
                                    // icon and background, but the message is still shown and
                                    // later hidden.
                                    if (type.equals("1")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_close_dark_24dp);
                                        motdCont.setBackgroundColor(Color.RED);
                                    } else if (type.equals("2")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_info_dark_24dp);
                                        motdCont.setBackgroundColor(
                                                ContextCompat.getColor(ServersActivity.this, R.color.yellow));
                                    } else if (type.equals("3")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_check_dark_24dp);
                                        motdCont.setBackgroundColor(ContextCompat.getColor(ServersActivity.this, R.color.dark_green));
                                    }
                                    motdTv.setTextColor(Color.WHITE);

                                } else {
                                    if (type.equals("1")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_close_white_24dp);
                                        motdCont.setBackgroundColor(Color.RED);
                                    } else if (type.equals("2")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_info_white_24dp);
                                        motdCont.setBackgroundColor(ContextCompat.getColor(ServersActivity.this, R.color.yellow));
                                    } else if (type.equals("3")) {
                                        motdStatusIv.setImageResource(R.drawable.ic_check_dark_24dp);
                                        motdCont.setBackgroundColor(ContextCompat.getColor(ServersActivity.this, R.color.dark_green));
                                    }
                                    motdTv.setTextColor(Color.WHITE);

                                }
                                // Each shown message schedules its own hide 10,000 ms later on a
                                // new Handler that onPause does not cancel; with the two-minute
                                // loop, a banner is visible for about 10 s out of every 120 s.
                                new Handler().postDelayed(() -> {
                                    motdCont.setVisibility(View.GONE);
                                }, 10000);
                            } else {
                                motdCont.setVisibility(View.GONE);
                                Log.w("MOTD", "Response successful but invalid type found for the MOTD");
                            }
                        }
                    } else {
                        motdCont.setVisibility(View.GONE);
                        Log.w("MOTD", "Response successful but skipped display of the MOTD");
                    }
                } else {
                    motdCont.setVisibility(View.GONE);
                    Log.w("MOTD", "Response not successful fetching the MOTD");
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Announcement>> call, @NonNull Throwable t) {
                motdCont.setVisibility(View.GONE);
                Crashlytics.log(Log.ERROR, "MOTD", "Request failed fetching the MOTD, error: " + t);
            }
        };
        Crashlytics.log(Log.WARN, "MOTD", "Checking for new message of the day update");
        Call<List<Announcement>> call = NetApi.getInterface().messageOfTheDay("com.free.vpntest");
        call.enqueue(callback);
    }

    /**
     * Reads the whole body as text and passes it to parseServerList. An HTTP error status only
     * shows a toast, and a read error is only logged; either way serverList keeps its previous
     * content.
     */
    private void runSuccess(Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                InputStream is = response.body().byteStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined with no separator, so a record broken across lines is rejoined;
                // for example, XX:Some and _Land become XX:Some_Land.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                parseServerList(sb.toString());
            } else {
                shortWarnToast(mContext.getString(R.string.no_valid_server_list));
            }

        } catch (Exception e) {
            Log.e("Servers", "Error occurred fetching server list, error: " + e);
        }

    }

    /**
     * Splits the text into records and replaces serverList with every record that parses, then
     * applies the current search text again.
     */
    private void parseServerList(String result) {
        try {
            if (result != null && !TextUtils.isEmpty(result)) {
                // Both || and ; separate records, so A||B;C gives the three records A, B and C;
                // the replacement has to come first because split uses only ;.
                result = result.replaceAll("\\|\\|", ";");
                String[] array_servers = result.split(";");
                // A text made only of separators splits into an empty array, because split drops
                // trailing empty strings, so serverList is left unchanged.
                if (array_servers.length > 0) {
                    serverList.clear();
                    for (int i = 0; i < array_servers.length; i++) {
                        ServerInfo server = getServerInfo(array_servers[i].trim());
                        if (server != null) {
                            serverList.add(server);
                        }
                    }

                    // Re-filtering with the text already in the search box keeps the user's query
                    // applied to the fresh list and starts its pings.
                    searchResult(etSearch.getText().toString(), true);
                    Log.e("Servers",
                            "parseServerList " + serverList.size() + new Gson().toJson(serverList));
                }

            }
        } catch (Exception e) {
            Log.e("Servers", "Error occurred parsing server list for " + result + ", error: " + e);
        }
    }

    /**
     * Splits one record on colons into positional fields: 0 countryCode, 1 countryName with
     * underscores turned to spaces, 2 serverType, 3 serverIp, 6 cpu, 9 city and 10 serverId;
     * fields 4, 5, 7 and 8 are not read. Missing trailing fields leave their properties at the
     * ServerInfo defaults; for example, XX:Some_Land:UDP:host sets only code, name Some Land, type
     * and ip.
     */
    private ServerInfo getServerInfo(String serverInfoStr) {
        ServerInfo server = new ServerInfo();
        try {
            String[] array_server_info = serverInfoStr.split(":");
            if (array_server_info.length > 0) {
                server.countryCode = array_server_info[0].trim();

                if (array_server_info.length > 1) {
                    server.countryName = array_server_info[1].trim().replace("_", " ");
                }

                if (array_server_info.length > 2) {
                    server.serverType = array_server_info[2].trim();
                }

                if (array_server_info.length > 3) {
                    server.serverIp = array_server_info[3].trim();
                }

                // A non-numeric cpu is logged and left unset, but the server is still returned.
                if (array_server_info.length > 6) {
                    try {
                        server.cpu = Integer.valueOf(array_server_info[6].trim());
                    } catch (NumberFormatException e) {
                        Crashlytics.log(Log.WARN, "ServerInfo", "Failed to parse cpu for server: " + server.countryName + ", ip: " + server.serverIp);
                    }
                }

                if (array_server_info.length > 9) {
                    server.city = array_server_info[9].trim();
                }

                if (array_server_info.length > 10) {
                    server.serverId = array_server_info[10].trim();
                }
            }
        } catch (Exception e) {
            Log.e("Servers", "Error occurred retrieving server info for " + serverInfoStr + ", error: " + e);
            // Only an unexpected exception drops the record, and parseServerList skips the null.
            return null;
        }

        return server;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // Disposes every ping subscription, so no result reaches the adapter afterwards; the
            // message loop was already stopped in onPause.
            compositeDisposable.clear();
        }
    }

    /**
     * Pings run in parallel on the io scheduler and finish in any order. Each result refreshes the
     * row that now holds its server, if it is still listed. An empty list starts nothing.
     */
    private void startPingTimeCalculate(ArrayList<ServerInfo> serverInfo) {
        if (serverInfo.size() > 0) {
            // Each wrapper pairs a server with its index at this moment, but the subscriber looks
            // the row up again with indexOf, since a sort or a new search can move it before the
            // ping ends.
            int index = 0;
            List<ServerInfoWrapper> serverWrappers = new ArrayList<>();
            for (ServerInfo server : serverInfo) {
                serverWrappers.add(new ServerInfoWrapper(index, server));
                index++;
            }

            compositeDisposable.add(
                    Observable.fromIterable(serverWrappers)
                            .flatMap(
                                    item -> {
                                        Log.v(
                                                "PingLog",
                                                "Readying to ping server: "
                                                        + item.server.countryName
                                                        + " with initial: "
                                                        + item.server.pingtime
                                                        + " on thread: "
                                                        + Thread.currentThread().getName());
                                        // Subscribing each inner observable on the io scheduler is
                                        // what lets flatMap run getAveragePing for every server at
                                        // the same time.
                                        return Observable.just(item)
                                                .subscribeOn(Schedulers.io())
                                                .map(ServerUtil::getAveragePing);
                                    })
                            .doOnError(e -> Log.e("PingLog", "Ping operation failed with error: " + e.getMessage()))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    wrapper -> {

                                        Log.d(
                                                "PingLog",
                                                "Finished ping operation for server: "
                                                        + wrapper.server.countryName
                                                        + " with result: "
                                                        + wrapper.server.pingtime
                                                        + " on thread: "
                                                        + Thread.currentThread().getName());
                                        // The row may have moved since, by a sort or a new filter.
                                        int position = searchList.indexOf(wrapper.server);
                                        if (position > -1) mServerAdapter.notifyItemChanged(position);
                                    }));
        }
    }
}
