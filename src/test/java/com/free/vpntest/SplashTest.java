/*
 * Builds SplashActivity under different stored logins, network states and backend availability.
 * Each test checks which screen the splash opens next and what it leaves in MyDB. The outcome is
 * found by polling for the started activity, a toast, a dialog or a finish.
 */
package com.free.vpntest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.ui.LoginActivity;
import com.free.vpntest.ui.MainTabActivity;
import com.free.vpntest.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

public class SplashTest extends AppTest {

    @Test
    public void nobodyLoggedInOpensLoginAfterTheDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForStarted(splash, LoginActivity.class);
        // With nothing stored, the splash ends on LoginActivity and keeps the default as its
        // recommended domain.
        assertEquals(Consts.DEFAULT_DOMAIN, MyDB.getRecommendedProxyDomain());
    }

    @Test
    public void noNetworkWarnsAndFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the splash must show the no-internet toast and finish itself.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForToast(string(R.string.err_no_internet));
        waitFor("finish", splash::isFinishing);
    }

    @Test
    public void rememberedLoginLogsInAgain() {
        // A remembered guest login must be signed in again without any input, open the tabs, and
        // store the days left and a non-empty token.
        MyDB.setLogined(true);
        MyDB.setUserName(Consts.GUEST_USER);
        MyDB.setUserPassword(Consts.GUEST_PW);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForStarted(splash, MainTabActivity.class);
        assertEquals("0", MyDB.getDayLeft());
        assertTrue(!MyDB.getToken().isEmpty());
    }

    @Test
    public void rejectedRememberedLoginClearsItAndOpensLogin() {
        MyDB.setLogined(true);
        MyDB.setUserName(Consts.GUEST_USER);
        // The same setup with a wrong password: the stored name and password are wiped to empty
        // strings, and the login screen opens with a toast.
        MyDB.setUserPassword("wrong");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForStarted(splash, LoginActivity.class);
        waitForToast(string(R.string.msg_invalid_account));
        assertEquals("", MyDB.getUserName());
        assertEquals("", MyDB.getUserPassword());
    }

    @Test
    public void unreachableBuiltInDomainsEndInTheDomainPrompt() throws Exception {
        // With the backend stopped, the built-in domains cannot be reached, and the splash must
        // end in its domain prompt.
        backend.stop();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor("domain prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            // Submitting the empty field only shows a toast, and the prompt stays up for a second
            // try.
            prompt.findViewById(R.id.submit_btn).performClick();
            waitForToast(string(R.string.err_domain_empty));

            // The backend is restarted before "localhost" is submitted, so the name passes its
            // check and becomes both the stored domain and a saved one.
            backend = BackendServer.start(443, 80);
            ((EditText) prompt.findViewById(R.id.proxy_et)).setText("localhost");
            prompt.findViewById(R.id.submit_btn).performClick();
            waitForStarted(splash, LoginActivity.class);
            assertEquals("localhost", MyDB.getProxyDomain());
            assertTrue(MyDB.getProxyDomains().contains("localhost"));
        } finally {
            if (backend == null)
                backend = BackendServer.start(443, 80);
        }
    }
}
