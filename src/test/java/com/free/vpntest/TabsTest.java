/*
 * Builds MainTabActivity on a chosen starting tab and checks the three tabs' look and switching,
 * and the exit on a double back press. It also checks that a server picked on the servers tab
 * moves to the status tab, and that each tab's screen shows the message of the day. tabs() calls
 * guestSession() and passes the starting tab as the "selTab" extra. Each message check waits for
 * the banner to show, then advances the main looper by ten seconds to see it hide.
 */
package com.free.vpntest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.free.vpntest.adapter.ServerAdapter;
import com.free.vpntest.model.MessageEvent;
import com.free.vpntest.ui.MainTabActivity;
import com.free.vpntest.ui.ServersActivity;
import com.free.vpntest.ui.SettingsActivity;
import com.free.vpntest.ui.StatusActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


/**
 * The tab host, and the message of the day on its three screens.
 */
public class TabsTest extends AppTest {

    private static MainTabActivity tabs(int selTab) throws Exception {
        guestSession();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("selTab", selTab);
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    /**
     * Decides boldness from the Typeface style bits. A null typeface counts as not bold, so an
     * unstyled title fails the check instead of throwing.
     */
    private static boolean bold(TabHost host, int tab) {
        Typeface face = ((TextView) host.getTabWidget().getChildAt(tab).findViewById(R.id.ivTabTitle)).getTypeface();
        return face != null && (face.getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void threeTabsOpenAtSelTabWithTheSelectedOneBold() throws Exception {
        MainTabActivity activity = tabs(2);
        TabHost host = activity.getTabHost();
        assertEquals(3, host.getTabWidget().getChildCount());
        assertEquals(2, host.getCurrentTab());
        assertTrue(activity.getCurrentActivity() instanceof SettingsActivity);
        assertTrue(bold(host, 2));
        assertFalse(bold(host, 0));
        ImageView selected = host.getTabWidget().getChildAt(2).findViewById(R.id.ivTabIcon);
        ImageView other = host.getTabWidget().getChildAt(0).findViewById(R.id.ivTabIcon);
        // The selected tab's icon has less top padding than an unselected one, so it sits higher.
        assertTrue(selected.getPaddingTop() < other.getPaddingTop());

        // Switching tabs in code must swap the hosted activity and move the bold title to the new
        // tab.
        host.setCurrentTab(1);
        assertTrue(activity.getCurrentActivity() instanceof ServersActivity);
        assertTrue(bold(host, 1));
        assertFalse(bold(host, 2));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainTabActivity activity = tabs(0);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // No time passes between the two presses: the first must leave the activity running, and
        // the second must finish it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenServerSelectsTheStatusTab() throws Exception {
        MainTabActivity activity = tabs(1);
        RecyclerView list = activity.getCurrentActivity().findViewById(R.id.recyclerServer);
        waitFor("server list", () -> list.getAdapter().getItemCount() > 0);
        // Posts the list entry at position 1 on the default EventBus, as if the user had chosen
        // it. The checks follow with no wait, so the switch to tab 0 and the status screen showing
        // "Germany" must already have happened.
        EventBus.getDefault().post(new MessageEvent(((ServerAdapter) list.getAdapter()).getData(1)));
        assertEquals(0, activity.getTabHost().getCurrentTab());
        StatusActivity status = (StatusActivity) activity.getCurrentActivity();
        assertEquals("Germany", StatusTest.text(status, R.id.txt_country));
    }

    private static void motdShownThenHidden(Activity screen) {
        View motd = screen.findViewById(R.id.motd_cont);
        waitFor("message of the day", () -> motd.getVisibility() == View.VISIBLE);
        assertEquals("Welcome to the free VPN", ((TextView) screen.findViewById(R.id.motd_tv)).getText().toString());
        // Advancing the main looper's clock by ten seconds must hide the banner, so the hide delay
        // can be at most ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, motd.getVisibility());
    }

    @Test
    public void messageOfTheDayShowsOnEachScreenThenHides() throws Exception {
        MainTabActivity activity = tabs(0);
        motdShownThenHidden(activity.getCurrentActivity());
        // Each tab hosts its own screen with its own banner, so the helper reruns on the current
        // activity after every switch.
        activity.getTabHost().setCurrentTab(1);
        motdShownThenHidden(activity.getCurrentActivity());
        activity.getTabHost().setCurrentTab(2);
        motdShownThenHidden(activity.getCurrentActivity());
    }

    @Test
    public void messageOfTheDayHiddenWhenTheRequestFails() throws Exception {
        guestSession();
        // Kept as a controller so the same StatusActivity can be paused and resumed. The banner
        // first shows while the backend is up.
        ActivityController<StatusActivity> controller = Robolectric.buildActivity(StatusActivity.class).setup();
        View motd = controller.get().findViewById(R.id.motd_cont);
        waitFor("message of the day", () -> motd.getVisibility() == View.VISIBLE);
        withBackendDown(() -> {
            // The test expects the resume to ask for the message again and a failed answer to hide
            // the banner.
            controller.pause().resume();
            waitFor("hidden", () -> motd.getVisibility() == View.GONE);
        });
    }
}
