/*
 * Checks, without the AppTest base class, that the application Robolectric creates for each test
 * has already registered three notification channels, with "openvpn_userreq" at high importance.
 * It also checks that MainActivity inflates a layout that contains the connect button.
 */
package com.free.vpntest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;
import android.content.Context;

import com.free.vpntest.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appCreatesItsThreeNotificationChannels() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel gives null for an id that was never created, so each
        // assertNotNull proves that channel was registered.
        assertNotNull(nm.getNotificationChannel("openvpn_bg"));
        assertNotNull(nm.getNotificationChannel("openvpn_newstat"));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("openvpn_userreq").getImportance());
    }

    @Test
    public void mainActivityOpensTheStatusLayout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.iv_connect));
    }
}
