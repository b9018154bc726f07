/*
 * Drives SettingsActivity under Robolectric and checks each setting against what it stores in MyDB
 * and the screen it starts next. Every test except the account deletion one opens the screen
 * through settings(), which calls guestSession() before building the activity. The theme and
 * language tests take the Intent that waitForStarted returns and use it to build a new
 * MainTabActivity, so each stored choice is checked as the restarted tabs show it. Dialog steps
 * always read the newest dialog from ShadowDialog, so each click must follow the action that
 * opened that dialog. The deletion test creates its own account through NetApi and does not use
 * guestSession().
 */
package com.free.vpntest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.db.Themes;
import com.free.vpntest.model.ServerInfo;
import com.free.vpntest.model.UserInfo;
import com.free.vpntest.network.NetApi;
import com.free.vpntest.ui.LoginActivity;
import com.free.vpntest.ui.MainTabActivity;
import com.free.vpntest.ui.ServersActivity;
import com.free.vpntest.ui.SettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * The settings screen: days left, theme, language, server filter, proxy domain, logout, delete.
 */
public class SettingsTest extends AppTest {

    /**
     * Builds the activity only after guestSession() has run, so the screen reads whatever that
     * helper leaves in MyDB. setup() takes the activity through create, start and resume before it
     * is returned.
     */
    private static SettingsActivity settings() throws Exception {
        guestSession();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Casts the newest dialog. A caller must have just opened a MaterialDialog, because any other
     * kind of dialog throws ClassCastException here.
     */
    private static MaterialDialog materialDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Copies the spinner's adapter entries in position order, casting each one to String. The
     * tests can then compare the exact labels and their order as a list.
     */
    private static List<String> items(Spinner spinner) {
        String[] items = new String[spinner.getCount()];
        for (int i = 0; i < items.length; i++)
            items[i] = (String) spinner.getItemAtPosition(i);
        return Arrays.asList(items);
    }

    @Test
    public void daysLeftAndThemeSwitchRestartsTheTabsDark() throws Exception {
        SettingsActivity activity = settings();
        // Compared as text, so the label must read exactly "0".
        assertEquals("0", ((TextView) activity.findViewById(R.id.txt_day_left)).getText().toString());
        ((Switch) activity.findViewById(R.id.sw_theme)).setChecked(true);
        assertEquals(Themes.Dark, MyDB.getTheme());
        Intent restart = waitForStarted(activity, MainTabActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK, together with the finishing settings screen, drops the old
        // task instead of stacking the new tabs on top of it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        // The restart Intent is replayed into a fresh MainTabActivity, so the theme is checked on
        // the new tab strip, whose background must be exactly 0xff0a2b46.
        TabHost host = Robolectric.buildActivity(MainTabActivity.class, restart).setup().get().getTabHost();
        assertEquals(0xff0a2b46, ((ColorDrawable) host.getTabWidget().getBackground()).getColor());
    }

    @Test
    public void languageChoiceRestartsTheTabsInIt() throws Exception {
        SettingsActivity activity = settings();
        activity.findViewById(R.id.liLanguage).performClick();
        // Both calls fetch the newest dialog again, so nothing else may open a dialog between
        // choosing index 1 and confirming it.
        materialDialog().setSelectedIndex(1);
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The chosen index is stored as the language value itself, and the rebuilt first tab must
        // then be titled "Estado".
        assertEquals(1, MyDB.getLanguage());
        Intent restart = waitForStarted(activity, MainTabActivity.class);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, restart).setup().get();
        TextView title = tabs.getTabHost().getTabWidget().getChildAt(0).findViewById(R.id.ivTabTitle);
        assertEquals("Estado", title.getText().toString());
    }

    @Test
    public void serverFilterIsStoredAndFollowedByTheServersList() throws Exception {
        SettingsActivity activity = settings();
        Spinner filter = activity.findViewById(R.id.servers_spin);
        // The filter offers exactly "UDP" and then "All", so selecting position 1 picks "All".
        assertEquals(Arrays.asList("UDP", "All"), items(filter));
        filter.setSelection(1);
        // The value is polled rather than read at once, because a spinner's selection callback can
        // arrive after setSelection returns.
        waitFor("filter stored", () -> MyDB.getServerFilterType().equals("All"));
        // A new ServersActivity must follow the stored "All" filter, and its list must reach
        // exactly three items.
        ServersActivity servers = Robolectric.buildActivity(ServersActivity.class).setup().get();
        waitFor("three countries", () -> ((android.support.v7.widget.RecyclerView) servers.findViewById(R.id.recyclerServer)).getAdapter().getItemCount() == 3);
    }

    /**
     * Selects the last proxy entry, which the tests treat as "Custom", and waits for the domain
     * field to become visible. It then types the domain and submits it with the Done editor
     * action. The outcome arrives later, so every caller waits for it.
     */
    private static void customDomain(SettingsActivity activity, String domain) {
        Spinner proxy = activity.findViewById(R.id.proxy_spin);
        proxy.setSelection(proxy.getCount() - 1);
        EditText field = activity.findViewById(R.id.proxy_et);
        waitFor("domain field", () -> field.getVisibility() == View.VISIBLE);
        field.setText(domain);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void customDomainIsCheckedAddedAndSelected() throws Exception {
        SettingsActivity activity = settings();
        Spinner proxy = activity.findViewById(R.id.proxy_spin);
        // Before any domain is added, the list holds only the recommended entry and "Custom". A
        // new domain goes between them and keeps "Custom" last, so customDomain can always select
        // getCount() - 1.
        assertEquals(Arrays.asList(Consts.RECOMMENDED_DOMAIN_TYPE, "Custom"), items(proxy));
        customDomain(activity, "localhost");
        // The domain appears in the list only after its check finishes, hence the wait;
        // "localhost" is expected to pass that check.
        waitFor("domain added", () -> items(proxy).contains("localhost"));
        assertEquals(Arrays.asList(Consts.RECOMMENDED_DOMAIN_TYPE, "localhost", "Custom"), items(proxy));
        assertEquals("localhost", proxy.getSelectedItem());
        assertEquals("localhost", MyDB.getProxyDomain());
        // The spinner stays visible after the edit field has been used.
        assertEquals(View.VISIBLE, proxy.getVisibility());
    }

    @Test
    public void unreachableCustomDomainPutsThePreviousBack() throws Exception {
        SettingsActivity activity = settings();
        // The .invalid top-level name is reserved and never resolves, so the domain check cannot
        // succeed.
        customDomain(activity, "nowhere.invalid");
        waitFor("unreachable dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals(string(R.string.domain_unreachable), materialDialog().getTitleView().getText().toString());
        // Cancelling here leaves the default domain: requests go there, not to the unreachable one.
        assertEquals(Consts.DEFAULT_DOMAIN, NetApi.getClient().baseUrl().host());
        // Pressing the dialog's positive button leaves the default as the stored domain and the
        // spinner visible. It also keeps the failed name out of the saved domain list.
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Consts.DEFAULT_DOMAIN, MyDB.getProxyDomain());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.proxy_spin).getVisibility());
        assertFalse(MyDB.getProxyDomains().contains("nowhere.invalid"));
    }

    @Test
    public void logoutClearsTheLoginOrDisconnectsFirst() throws Exception {
        // A default server is stored first, so the test can see the logout clear it back to null.
        MyDB.setDefaultServerInfo(new ServerInfo());
        SettingsActivity activity = settings();
        activity.findViewById(R.id.li_logout).performClick();
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(MyDB.isLogined());
        assertEquals("", MyDB.getUserName());
        assertEquals(null, MyDB.getDefaultServerInfo());
        waitForStarted(activity, LoginActivity.class);

        // Second round: VpnStatus now reports a connection, and the same logout confirmation must
        // start DisconnectVPN.
        activity = settings();
        VpnStatus.connect(activity);
        activity.findViewById(R.id.li_logout).performClick();
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        waitForStarted(activity, DisconnectVPN.class);
    }

    @Test
    public void deleteAccountIsHiddenForTheGuest() throws Exception {
        SettingsActivity activity = settings();
        // Both the row and its divider are GONE rather than INVISIBLE, so together they take no
        // space.
        assertEquals(View.GONE, activity.findViewById(R.id.liDeleteAccount).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.divDeleteAccount).getVisibility());
    }

    /**
     * The confirmation here is a platform AlertDialog, not a MaterialDialog, so its yes button is
     * reached through BUTTON_POSITIVE.
     */
    private static void confirmDelete(SettingsActivity activity) {
        activity.findViewById(R.id.liDeleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteAccountSendsUserAndTokenAndToastsTheResult() throws Exception {
        // A new account's password is printed on the stand-in's console, where the service mails it.
        String email = "leaving@example.com";
        JsonObject register = new JsonObject();
        register.addProperty("email", email);
        // System.out is swapped only around the register call and is restored in the finally
        // block, even when execute() throws.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            NetApi.getInterface().register(register).execute();
        } finally {
            System.setOut(console);
        }
        // Matches the "password <pw>" text that BackendServer.register prints. \S+ stops at the
        // first whitespace, so the trailing line break is not captured.
        Matcher password = Pattern.compile("password (\\S+)").matcher(printed.toString());
        assertTrue(password.find());
        JsonObject login = new JsonObject();
        login.addProperty("user", email);
        login.addProperty("pass", password.group(1));
        // Logging in with that password gives a token. The name and token then go into MyDB, for
        // the delete request that the screen sends.
        UserInfo user = NetApi.getInterface().login(login).execute().body();
        MyDB.setUserName(email);
        MyDB.setToken(user.token);

        // Built directly rather than through settings(), so no guestSession() call runs after this
        // account was stored.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        confirmDelete(activity);
        waitForToast(string(R.string.msg_delete_account_success));
        // After a successful delete, the same login must return status 1. In BackendServer.login
        // that is the rejected branch, because destroy removed the password.
        assertEquals(1, NetApi.getInterface().login(login).execute().body().status);

        // A second delete with the same token fails, because destroy also removed every token
        // mapped to the user. The token no longer matches and the reply's "sent" is "0".
        confirmDelete(activity);
        waitForToast(string(R.string.msg_delete_account_failed));
    }
}
