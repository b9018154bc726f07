/*
 * Drives the login and register screens under Robolectric against the backend that AppTest starts,
 * pressing buttons and checking toasts, field errors, started intents and what MyDB holds
 * afterwards. Each test builds a fresh activity through setup, which runs it up to resumed so its
 * views can be found and clicked. Server replies arrive asynchronously, so any check that depends
 * on them goes through AppTest's waitFor helpers, which run the main looper until the condition
 * holds.
 */
package com.free.vpntest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.free.vpntest.db.Consts;
import com.free.vpntest.db.MyDB;
import com.free.vpntest.ui.LoginActivity;
import com.free.vpntest.ui.MainTabActivity;
import com.free.vpntest.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login, guest login and registration, through the login and register screens.
 */
public class AccountTest extends AppTest {

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void emptyFieldsWarnAndTakeTheFocus() {
        LoginActivity activity = login();
        activity.findViewById(R.id.bt_login).performClick();
        waitForToast(string(R.string.user_is_empty));
        assertTrue(activity.findViewById(R.id.et_username).isFocused());

        type(activity, R.id.et_username, "someone");
        activity.findViewById(R.id.bt_login).performClick();
        waitForToast(string(R.string.password_is_empty));
        assertTrue(activity.findViewById(R.id.et_password).isFocused());
    }

    @Test
    public void goodLoginSavesTheSessionAndOpensTheTabs() {
        LoginActivity activity = login();
        type(activity, R.id.et_username, Consts.GUEST_USER);
        type(activity, R.id.et_password, Consts.GUEST_PW);
        activity.findViewById(R.id.bt_login).performClick();
        waitForStarted(activity, MainTabActivity.class);
        assertTrue(MyDB.isLogined());
        assertEquals(Consts.GUEST_USER, MyDB.getUserName());
        assertEquals(Consts.GUEST_PW, MyDB.getUserPassword());
        // The guest account has no days left, and the session keeps that value as the string 0.
        assertEquals("0", MyDB.getDayLeft());
        assertFalse(MyDB.getToken().isEmpty());
    }

    @Test
    public void wrongPasswordWarnsInvalidAccount() {
        LoginActivity activity = login();
        type(activity, R.id.et_username, Consts.GUEST_USER);
        type(activity, R.id.et_password, "wrong");
        activity.findViewById(R.id.bt_login).performClick();
        waitForToast(string(R.string.msg_invalid_account));
        assertFalse(MyDB.isLogined());
    }

    @Test
    public void unreachableBackendToastsTheFailure() throws Exception {
        LoginActivity activity = login();
        type(activity, R.id.et_username, Consts.GUEST_USER);
        type(activity, R.id.et_password, Consts.GUEST_PW);
        // The click and the wait both sit inside the step, because withBackendDown starts the
        // backend again as soon as the step returns.
        withBackendDown(() -> {
            activity.findViewById(R.id.bt_login).performClick();
            // The toast carries the text of the refused connection to the default domain on port
            // 443, where the backend normally listens.
            waitForToast("Failed to connect to " + Consts.DEFAULT_DOMAIN + "/127.0.0.1:443");
        });
        assertFalse(MyDB.isLogined());
    }

    @Test
    public void guestLoginUsesTheGuestAccount() {
        LoginActivity activity = login();
        activity.findViewById(R.id.guest_login_btn).performClick();
        waitForStarted(activity, MainTabActivity.class);
        assertEquals(Consts.GUEST_USER, MyDB.getUserName());
        assertEquals(Consts.GUEST_PW, MyDB.getUserPassword());
    }

    @Test
    public void rememberMeForgotPasswordAndRegisterForResult() {
        LoginActivity activity = login();
        Switch remember = activity.findViewById(R.id.sw_remember);
        // Remember-me starts checked; one click turns it off, and MyDB holds the new value at once
        // with no login needed.
        assertTrue(remember.isChecked());
        remember.performClick();
        assertFalse(MyDB.isRemeberMe());

        activity.findViewById(R.id.txt_password).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/password-reset"));

        activity.findViewById(R.id.bt_register).performClick();
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // A RESULT_OK intent with an email extra acts as RegisterActivity finishing, and the login
        // screen must copy that email into the username field.
        shadowOf(activity).receiveResult(register, Activity.RESULT_OK, new Intent().putExtra("email", "new@example.com"));
        assertEquals("new@example.com", ((EditText) activity.findViewById(R.id.et_username)).getText().toString());
    }

    private RegisterActivity register(String email) {
        // Each call builds a new register screen, so a second registration in one test starts from
        // empty state.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(activity, R.id.email_et, email);
        activity.findViewById(R.id.register_btn).performClick();
        return activity;
    }

    @Test
    public void registerFlagsEmptyAndMalformedEmails() {
        EditText email = register("").findViewById(R.id.email_et);
        assertEquals(string(R.string.empty_email_error), email.getError().toString());
        // Each case gets its own screen; the empty input gets the empty error rather than the
        // format error, so emptiness is checked first.
        email = register("not-an-email").findViewById(R.id.email_et);
        assertEquals(string(R.string.invalid_email_error), email.getError().toString());
    }

    @Test
    public void registerNewEmailReturnsItAndATakenOneWarns() {
        RegisterActivity activity = register("fresh@example.com");
        // Registration completes asynchronously, so the test waits until the latest dialog is an
        // AlertDialog before reading its title.
        waitFor("success dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.registration_success), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing the positive button finishes the screen, and the result carries the registered
        // email back in the email extra that the login screen reads.
        waitFor("finish", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("fresh@example.com", shadowOf(activity).getResultIntent().getStringExtra("email"));

        // The same email a second time must fail, with the failure string formatted around the
        // backend's message.
        register("fresh@example.com");
        waitForToast(string(R.string.registration_failure_error, "This email is already registered"));
    }

    @Test
    public void termsAndPrivacyPhrasesAreLinks() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView terms = activity.findViewById(R.id.t_and_c_tv);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans must be in the terms text; the second one, at index 1, opens
        // the privacy policy page.
        assertEquals(2, links.length);
        links[1].onClick(terms);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser);
        assertTrue(browser.getDataString().endsWith("/privacy-policy"));
    }
}
