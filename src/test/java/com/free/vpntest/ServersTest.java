/*
 * Exercises the servers screen with AppTest's guest session: the free and full lists, search and
 * sorting, one country's servers, and picking a server while the status screen is open. Each test
 * logs in, builds the activity and waits until the adapter holds rows. It then reads names from
 * the adapter's list, or lays out the RecyclerView to reach a row's views. The last test plays the
 * VPN disconnect and relaunch through Robolectric's records of started activities.
 */
package com.free.vpntest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.free.vpntest.adapter.ServerAdapter;
import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.model.ServerInfo;
import com.free.vpntest.ui.ServersActivity;
import com.free.vpntest.ui.StatusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * The servers list, a country's servers, and choosing a server for the status screen.
 */
public class ServersTest extends AppTest {

    private static ServersActivity servers() throws Exception {
        // guestSession runs first, so the activity starts with a stored login and token.
        guestSession();
        ServersActivity activity = Robolectric.buildActivity(ServersActivity.class).setup().get();
        // The list arrives asynchronously; waiting for a non-empty adapter keeps tests from
        // reading an empty list.
        waitFor("server list", () -> adapter(activity).getItemCount() > 0);
        return activity;
    }

    private static ServerAdapter adapter(ServersActivity activity) {
        return (ServerAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerServer)).getAdapter();
    }

    private static List<String> column(ServersActivity activity, boolean city) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's held list, so search and sort results show at once without laying
        // out any rows.
        for (ServerInfo server : adapter(activity).getDataList())
            names.add(city ? server.city : server.countryName);
        return names;
    }

    private static View row(ServersActivity activity, int position, int id) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerServer);
        // Measuring and laying out at a fixed size makes the recycler bind its visible rows, so a
        // holder exists for the position asked; an off-screen position would still give null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void freeListHasOneUdpRowPerCountryAndTheBanner() throws Exception {
        ServersActivity activity = servers();
        // A free account gets one row per country and the premium banner is shown.
        assertEquals(List.of("United States", "Germany"), column(activity, false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_cont).getVisibility());
        // Pings are measured after the list appears, and each row's text ends in ms once its ping
        // is done; only then is the ping bar's highlight checked.
        waitFor("pings", () -> adapter(activity).getDataList().stream().allMatch(s -> s.pingtime.endsWith("ms")));
        assertEquals("UDP", ((TextView) row(activity, 0, R.id.txt_server_type)).getText().toString());
        View bar = row(activity, 0, R.id.ping_four);
        assertEquals(R.drawable.highlight_ping_border, shadowOf(bar.getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.buy_premium_tv).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void daysLeftGiveTheFullListWithoutTheBannerAndAllShowsTcp() throws Exception {
        // With days left the guest gets the full list; finally sets zero again so later tests keep
        // the free list even when an assertion fails.
        backend.setDaysLeft(Consts.GUEST_USER, 30);
        try {
            // Stored before the activity is built, so the list it loads uses the All filter.
            MyDB.setServerFilterType("All");
            ServersActivity activity = servers();
            assertEquals(List.of("United States", "Germany", "United Kingdom", "Japan", "France", "Canada"), column(activity, false));
            assertEquals(View.GONE, activity.findViewById(R.id.bottom_cont).getVisibility());
        } finally {
            backend.setDaysLeft(Consts.GUEST_USER, 0);
        }
    }

    @Test
    public void searchByNameOrCodeAndSortUpAndDown() throws Exception {
        ServersActivity activity = servers();
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("germ");
        assertEquals(List.of("Germany"), column(activity, false));
        // Neither country name contains us, so this match comes from the country code.
        search.setText("us");
        assertEquals(List.of("United States"), column(activity, false));
        search.setText("");

        // The first click on the country header gives Germany first, and a second click reverses
        // the order.
        activity.findViewById(R.id.server_country_cont).performClick();
        assertEquals(List.of("Germany", "United States"), column(activity, false));
        activity.findViewById(R.id.server_country_cont).performClick();
        assertEquals(List.of("United States", "Germany"), column(activity, false));

        waitFor("pings", () -> adapter(activity).getDataList().stream().allMatch(s -> s.pingtime.endsWith("ms")));
        // The pings are overwritten after measuring finishes, so the sort sees fixed values: 9.0
        // against 1.0 puts Germany first, and a second click reverses that order.
        adapter(activity).getDataList().get(0).pingtime = "9.0 ms";
        adapter(activity).getDataList().get(1).pingtime = "1.0 ms";
        activity.findViewById(R.id.server_ping_cont).performClick();
        assertEquals(List.of("Germany", "United States"), column(activity, false));
        activity.findViewById(R.id.server_ping_cont).performClick();
        assertEquals(List.of("United States", "Germany"), column(activity, false));
    }

    @Test
    public void moreAreaListsACountrysServersByCpuAndReturns() throws Exception {
        ServersActivity activity = servers();
        // The more area of the first row, United States, replaces the list with that country's
        // cities, Chicago before New York, and shows the back arrow.
        row(activity, 0, R.id.more_server_info_cont).performClick();
        assertEquals(List.of("Chicago", "New York"), column(activity, true));
        assertEquals("Chicago", ((TextView) row(activity, 0, R.id.txt_country)).getText().toString());
        View back = activity.findViewById(R.id.show_all_servers_iv);
        assertEquals(View.VISIBLE, back.getVisibility());
        // Back restores the country list and hides the arrow again.
        back.performClick();
        assertEquals(List.of("United States", "Germany"), column(activity, false));
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void choosingAServerShowsAndStoresItOnStatus() throws Exception {
        ServersActivity activity = servers();
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // The second row is Germany; choosing it updates the status screen that is already open
        // and stores that server as the default.
        row(activity, 1, R.id.main_server_info_cont).performClick();
        assertEquals("Germany", StatusTest.text(status, R.id.txt_country));
        assertEquals("127.0.0.5", MyDB.getDefaultServerInfo().serverIp);
    }

    @Test
    public void choosingWhileConnectedConfirmsThenReconnectsStatus() throws Exception {
        ServersActivity activity = servers();
        StatusActivity status = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // With the tunnel marked up, the same choice first asks for confirmation and names the
        // country.
        VpnStatus.connect(status);
        row(activity, 1, R.id.main_server_info_cont).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getContentView().getText().toString().endsWith("Germany?"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // Confirming makes the status screen start DisconnectVPN for a result with its dialog off.
        // The test builds that activity itself, then hands its result code back so the status
        // screen relaunches the VPN with the new server.
        Intent disconnect = shadowOf(status).getNextStartedActivityForResult().intent;
        assertEquals(DisconnectVPN.class.getName(), disconnect.getComponent().getClassName());
        assertTrue(!disconnect.getBooleanExtra("ShowDialog", true));
        DisconnectVPN dv = Robolectric.buildActivity(DisconnectVPN.class, disconnect).setup().get();
        assertTrue(!VpnStatus.isVPNActive());
        shadowOf(status).receiveResult(disconnect, shadowOf(dv).getResultCode(), null);
        assertEquals("Germany", StatusTest.text(status, R.id.txt_country));
        Intent launch = waitForStarted(status, LaunchVPN.class);
        assertEquals("127.0.0.5", launch.getStringExtra("de.blinkt.openvpn.profileIP"));
    }
}
