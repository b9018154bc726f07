/*
 * Calls the app's helper classes directly, mostly with a LoginActivity built through Robolectric
 * as host: DialogUtils callbacks, PreferencesUtils, Themes colours, BaseActivity utilities,
 * ViewUtils layout managers, ConnectivityUtil probes and Event.UpdateTime formatting. Dialog
 * checks read the latest dialog from ShadowDialog, so each button press has to follow the show it
 * answers before another dialog opens.
 */
package com.free.vpntest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.free.vpntest.base.BaseActivity;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.db.Themes;
import com.free.vpntest.ui.LoginActivity;
import com.free.vpntest.ui.ServersActivity;
import com.free.vpntest.utils.ConnectivityUtil;
import com.free.vpntest.utils.DialogUtils;
import com.free.vpntest.utils.Event;
import com.free.vpntest.utils.PreferencesUtils;
import com.free.vpntest.utils.ViewUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


/**
 * The helpers that the app's code offers its callers.
 */
public class HelpersTest extends AppTest {

    private static void press(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
    }

    @Test
    public void dialogsCallBackTheButtonPressedAndTheInput() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        // One listener records both outcomes, so the order of entries in calls shows which button
        // each dialog reported.
        DialogUtils.OnOkayNoEvent record = new DialogUtils.OnOkayNoEvent() {
            public void onOkay() { calls.add("okay"); }
            public void onNo() { calls.add("no"); }
        };
        DialogUtils.showOkayDialog(activity, "t", "c", () -> calls.add("ok"));
        press(DialogAction.POSITIVE);
        DialogUtils.showYesNoDialog(activity, "t", "c", record);
        press(DialogAction.NEGATIVE);
        DialogUtils.showYesNoDialog(activity, "t", "c", "Go", "Stop", record);
        assertEquals("Go", ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).getText().toString());
        press(DialogAction.POSITIVE);
        DialogUtils.showOkayCancelDialog(activity, "t", Color.RED, "c", "Sure", "Never", record);
        press(DialogAction.NEGATIVE);
        DialogUtils.showInputDialog(activity, "t", "c", "pre", InputType.TYPE_CLASS_TEXT, input -> calls.add("input " + input));
        press(DialogAction.POSITIVE);
        // Expected order: the single button of the okay dialog, no on the first yes-no dialog,
        // okay on the one with custom labels, no from the cancel button of the okay-cancel dialog,
        // and last the input dialog reporting its prefilled text unchanged.
        assertEquals(List.of("ok", "no", "okay", "no", "input pre"), calls);
    }

    @Test
    public void selectedDateIsKeptAndANullContextReadsEmpty() {
        PreferencesUtils.setSelDate(RuntimeEnvironment.getApplication(), "2026-12-17");
        assertEquals("2026-12-17", PreferencesUtils.getSelDate(RuntimeEnvironment.getApplication()));
        // A null context reads back empty instead of throwing.
        assertEquals("", PreferencesUtils.getSelDate(null));
    }

    @Test
    public void themesColourTheStoredThemeAndChangeThemeRestarts() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View view = new View(activity);
        Themes.onViewBackgroundTheme(view);
        // Before any theme is set in this test, the view background comes out white.
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
        MyDB.setTheme(Themes.Dark);
        Themes.onTabwidgetBackgroundTheme(view);
        // The dark theme colours the tab widget and the main view with fixed values, while buttons
        // get a drawable resource instead of a colour.
        assertEquals(0xff0a2b46, ((ColorDrawable) view.getBackground()).getColor());
        Themes.setBackgroundTheme(activity);
        assertEquals(0xff0b2133, ((ColorDrawable) activity.findViewById(R.id.mainView).getBackground()).getColor());
        Themes.onButtonSetTheme(view);
        assertEquals(R.drawable.button_main_drawable, shadowOf(view.getBackground()).getCreatedFromResId());

        // Theme 7 matches none of the known themes, and the view ends up without a colour
        // background.
        MyDB.setTheme(7);
        Themes.onViewBackgroundTheme(view);
        assertFalse(view.getBackground() instanceof ColorDrawable);

        // changeTheme stores the new theme, then finishes the activity and starts the same class
        // again.
        Themes.changeTheme(activity, Themes.Light);
        assertEquals(Themes.Light, MyDB.getTheme());
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void baseActivityHelpers() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        BaseActivity.Out<String> out = new BaseActivity.Out<>();
        EditText field = activity.findViewById(R.id.et_username);
        // A null field fails; an empty one fails and gets the required error; a filled one passes,
        // copies its text into out and clears the error.
        assertFalse(activity.checkEditText(null, out));
        assertFalse(activity.checkEditText(field, out));
        assertEquals("This field is required", field.getError().toString());
        field.setText("value");
        assertTrue(activity.checkEditText(field, out));
        assertEquals("value", out.get());
        assertNull(field.getError());

        // Only whole numbers parse; a decimal string or null gives 0 instead of throwing.
        assertEquals(42, BaseActivity.getIntFromString("42"));
        assertEquals(0, BaseActivity.getIntFromString("4.2"));
        assertEquals(0, BaseActivity.getIntFromString(null));

        activity.openDefaultBrowser("https://example.com/");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());

        activity.restartActivity(ServersActivity.class);
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart must clear the task and start fresh, so exactly these three flags are set
        // and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());

        // The default locale changes for the whole process, and getString then returns the Spanish
        // text; the last call sets English again.
        activity.changeLanguage("es");
        assertEquals("es", Locale.getDefault().getLanguage());
        assertEquals("Estado", activity.getString(R.string.tab_status));
        activity.changeLanguage("en");
    }

    @Test
    public void viewUtilsSetUpListAndGrid() {
        // Only create runs, which is enough for the recycler view to exist in the layout.
        ServersActivity activity = Robolectric.buildActivity(ServersActivity.class).create().get();
        assertTrue(ViewUtils.createSimpleRecyclerView(activity, R.id.recyclerServer).getLayoutManager() instanceof LinearLayoutManager);
        GridLayoutManager grid = (GridLayoutManager) ViewUtils.createGridRecyclerView(activity, R.id.recyclerServer, 3).getLayoutManager();
        assertEquals(3, grid.getSpanCount());
    }

    @Test
    public void connectivityProbes() throws Exception {
        // localhost counts as reachable only while the backend is up, so this probe checks a
        // listening service rather than the host alone.
        assertTrue(ConnectivityUtil.pingCheckAddressIsReachable("localhost"));
        assertTrue(ConnectivityUtil.pingCheckbyInetAddressisReachable("127.0.0.1"));
        // The .invalid top-level domain never resolves, so this probe must report false.
        assertFalse(ConnectivityUtil.pingCheckbyInetAddressisReachable("nowhere.invalid"));
        withBackendDown(() -> assertFalse(ConnectivityUtil.pingCheckAddressIsReachable("localhost")));
    }

    @Test
    public void updateTimeShowsHoursOnlyFromOneHour() {
        // 3725 seconds is 1 h 2 min 5 s, shown as 01:02:05; 125 seconds is under an hour, so only
        // minutes and seconds appear, as 02:05.
        assertEquals("01:02:05", new Event.UpdateTime(3725).getTime());
        assertEquals("02:05", new Event.UpdateTime(125).getTime());
    }
}
