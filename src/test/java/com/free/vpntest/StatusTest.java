/*
 * Drives StatusActivity from a bare token, from a stored default server, and from a guest session.
 * It checks the server the screen shows, the VPN launch and disconnect it starts, and its dialogs
 * for an unreachable host and for no network. The connect test walks the cycle in order: the first
 * server, the LaunchVPN intent, the activity built from it, a speed broadcast, then DisconnectVPN
 * confirmed on its dialog. TabsTest also uses text().
 */
package com.free.vpntest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.model.ServerInfo;
import com.free.vpntest.ui.StatusActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * The status screen: first server, connect, the status looks and clock, disconnect.
 */
public class StatusTest extends AppTest {

    /**
     * Reads a TextView's text by id; the cast throws if the id belongs to another kind of view.
     */
    static String text(StatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Stores the token "none" before building, so the screen starts with a token present. No
     * guestSession() call runs here.
     */
    static StatusActivity loggedInStatus() {
        MyDB.setToken("none");
        return Robolectric.buildActivity(StatusActivity.class).setup().get();
    }

    @Test
    public void firstRunShowsAndStoresTheFirstFreeServerWithItsPing() {
        StatusActivity activity = loggedInStatus();
        // With no stored default, the first free server must become the default, here New York at
        // 127.0.0.2.
        waitFor("first server", () -> MyDB.getDefaultServerInfo() != null);
        assertEquals("United States", text(activity, R.id.txt_country));
        assertTrue(text(activity, R.id.txt_server_address).contains("New York"));
        assertEquals("127.0.0.2", MyDB.getDefaultServerInfo().serverIp);
        // The ping label fills in later than the server fields, so the test polls until it ends in
        // "ms".
        waitFor("ping", () -> text(activity, R.id.txt_ping_time).endsWith("ms"));
    }

    @Test
    public void storedDefaultIsShownWithoutAFetch() {
        ServerInfo server = new ServerInfo();
        server.countryName = "Nowhere";
        server.city = "Atlantis";
        MyDB.setDefaultServerInfo(server);
        StatusActivity activity = loggedInStatus();
        assertEquals("Nowhere", text(activity, R.id.txt_country));
        // Draining the main looper runs any pending work. The stored "Nowhere" default must still
        // be in place afterwards, so nothing replaced it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Nowhere", MyDB.getDefaultServerInfo().countryName);
    }

    @Test
    public void connectFollowsTheTunnelAndDisconnectTakesItDown() throws Exception {
        guestSession();
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        waitFor("first server", () -> MyDB.getDefaultServerInfo() != null);

        activity.findViewById(R.id.iv_connect).performClick();
        Intent launch = waitForStarted(activity, LaunchVPN.class);
        String profile = launch.getStringExtra("de.blinkt.openvpn.profileData");
        assertTrue(profile, profile.contains("\nremote 127.0.0.2 1194\n"));
        assertEquals("127.0.0.2", launch.getStringExtra("de.blinkt.openvpn.profileIP"));

        // Building LaunchVPN from that intent is what brings the tunnel up here. The status then
        // turns to connected, VpnStatus agrees, and the clock must move off "00:00".
        Robolectric.buildActivity(LaunchVPN.class, launch).setup();
        waitFor("connected", () -> text(activity, R.id.txt_status).equals(string(R.string.string_connected)));
        assertTrue(VpnStatus.isVPNActive());
        waitFor("clock", () -> !text(activity, R.id.txt_clock).equals("00:00"));

        // The extra holds four fields separated by ';'. The asserts show field 0 going to the
        // download label and field 3 to the upstream speed label, so "1 MB" and "4 kB/s" appear
        // there.
        Intent speed = new Intent(Consts.BC_VPN_SPEED).putExtra("speed", "1 MB;2 kB/s;3 MB;4 kB/s");
        RuntimeEnvironment.getApplication().sendBroadcast(speed);
        waitFor("traffic", () -> text(activity, R.id.txt_upstream_speed).equals("4 kB/s"));
        assertEquals("1 MB", text(activity, R.id.txt_download));

        // A second click while connected starts DisconnectVPN. Its yes button sits on a platform
        // AlertDialog, and pressing it must mark the screen disconnected and finish DisconnectVPN.
        activity.findViewById(R.id.iv_connect).performClick();
        Intent disconnect = waitForStarted(activity, DisconnectVPN.class);
        DisconnectVPN dv = Robolectric.buildActivity(DisconnectVPN.class, disconnect).setup().get();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("disconnected", () -> text(activity, R.id.txt_status).equals(string(R.string.disconnected)));
        assertTrue(dv.isFinishing());
    }

    @Test
    public void unreachableHostAndNoNetworkShowTheirDialogs() throws Exception {
        StatusActivity activity = loggedInStatus();
        waitFor("first server", () -> MyDB.getDefaultServerInfo() != null);
        // Inside withBackendDown, the click must end in the network_unreachable dialog, which is
        // polled for because it does not appear during the click.
        withBackendDown(() -> {
            activity.findViewById(R.id.iv_connect).performClick();
            waitFor("unreachable dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            assertEquals(string(R.string.network_unreachable), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        });
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The no-connection dialog is read straight after the click with no wait, so it must be
        // shown during the click itself.
        activity.findViewById(R.id.iv_connect).performClick();
        assertEquals(string(R.string.no_connection_title), ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }
}
