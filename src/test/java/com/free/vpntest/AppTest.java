package com.free.vpntest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.model.UserInfo;
import com.free.vpntest.network.NetApi;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Runs the app in Robolectric against the backend stand-in, started in-process on ports 443 and 80.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;

    @Before
    public void freshStore() throws Exception {
        if (backend == null)
            backend = BackendServer.start(443, 80);
        // MyApp keeps its store in a static field: the application of this test gets a new one.
        Field db = MyApp.class.getDeclaredField("mDB");
        db.setAccessible(true);
        db.set(null, null);
        NetApi.resetInterface();
    }

    @After
    public void tunnelDownAndBusCleared() throws Exception {
        // Replies still on their way land in this test, not in the next one's main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (VpnStatus.isVPNActive())
            VpnStatus.disconnect(RuntimeEnvironment.getApplication());
        // Activities of this test stay registered on the default bus: the next test gets a new one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step with the backend stand-in down, then starts it again.
     */
    protected static void withBackendDown(Step step) throws Exception {
        backend.stop();
        try {
            step.run();
        } finally {
            backend = BackendServer.start(443, 80);
        }
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds or ten seconds pass.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    protected static Intent waitForStarted(Activity activity, Class<?> cls) {
        waitFor(cls.getSimpleName() + " started", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName());
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /**
     * Logs the guest in through the app's API, as LoginActivity stores it.
     */
    protected static void guestSession() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("user", Consts.GUEST_USER);
        body.addProperty("pass", Consts.GUEST_PW);
        UserInfo user = NetApi.getInterface().login(body).execute().body();
        MyDB.setUserName(Consts.GUEST_USER);
        MyDB.setUserPassword(Consts.GUEST_PW);
        MyDB.setToken(user.token);
        MyDB.setDayLeft(user.days_left);
        MyDB.setLogined(true);
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
