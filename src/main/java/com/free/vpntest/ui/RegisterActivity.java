/*
 * Runs a registration screen that checks an entered email, posts it to the server and hands it
 * back to the calling activity on success. onCreate binds the view fields, turns two phrases in
 * the terms text into links, and sends the keyboard's Done action to the register button. The
 * button calls validateInput and then sendRegisterRequest, whose asynchronous callback passes the
 * reply to processResponse. Only a successful reply with error code 0 opens a dialog, and its OK
 * button sets RESULT_OK with an "email" extra and finishes.
 */
package com.free.vpntest.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.free.vpntest.R;
import com.free.vpntest.base.BaseActivity;
import com.free.vpntest.db.Themes;
import com.free.vpntest.model.RegistrationResponse;
import com.free.vpntest.network.NetApi;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {

    TextInputEditText emailEt;
    TextView tcTv;
    Button registerBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Themes.onViewBackgroundTheme(findViewById(R.id.mainView));
        // Must follow setContentView, because the binding looks the fields up in the inflated
        // layout; until it runs, the fields used below are null.
        ButterKnife.bind(this);

        String tcText = tcTv.getText().toString();
        Spannable spannable = new SpannableString(tcText);
        ClickableSpan clicker;

        // indexOf returns -1 when the layout text lacks the phrase, and then no link is added.
        int tcStart = tcText.indexOf("Terms and Conditions");
        if (tcStart > -1 && tcStart < tcText.length()) {
            clicker = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openDefaultBrowser("https://service.example/terms-of-use");
                }
            };
            // The span end adds 20, the character count of "Terms and Conditions", so the whole
            // phrase becomes clickable.
            spannable.setSpan(clicker, tcStart, tcStart + 20, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        int ppStart = tcText.indexOf("Privacy Policy");
        if (ppStart > -1 && ppStart < tcText.length()) {
            clicker = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openDefaultBrowser("https://service.example/privacy-policy");
                }
            };
            // 14 is the character count of "Privacy Policy".
            spannable.setSpan(clicker, ppStart, ppStart + 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tcTv.setText(spannable);
        // Without LinkMovementMethod the spans would draw but taps would not reach their onClick.
        tcTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Done takes the same path as tapping the button, and returning true consumes the action;
        // any other action returns false and is left to default handling.
        emailEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                registerBtn.callOnClick();
                return true;
            }
            return false;
        });

        registerBtn.setOnClickListener(v -> {
            //To validate Email
            if (validateInput()) {
                String email = emailEt.getText().toString().trim();
                sendRegisterRequest(email);
            }
        });
    }

    /**
     * Stops at the first failed check and puts the error on the field. The length check counts
     * untrimmed characters, so "  " has length 2 and passes, but trims to "" and then fails the
     * email pattern.
     */
    private boolean validateInput() {
        if (emailEt.length() <= 0) {
            emailEt.setError(getString(R.string.empty_email_error));
            emailEt.requestFocus();
            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(emailEt.getText().toString().trim()).matches()) {
            emailEt.setError(getString(R.string.invalid_email_error));
            emailEt.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Progress is shown before the call, and each outcome hides it: onResponse before processing,
     * onFailure after its toast, and the catch when building or enqueueing the call throws.
     */
    private void sendRegisterRequest(String email) {
        try {
            showProgress();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("email", email);
            Call<RegistrationResponse> registerRequest = NetApi.getInterface().register(jsonObject);
            registerRequest.enqueue(new Callback<RegistrationResponse>() {
                @Override
                public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                    hideProgress();
                    processResponse(response);
                }

                @Override
                public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                    shortWarnToast(getString(R.string.registration_failure_error, t.getMessage()));
                    hideProgress();
                }
            });
        } catch (Exception e) {
            shortWarnToast(getString(R.string.network_failed));
            hideProgress();
        }
    }

    /**
     * A 2xx reply with error 0 opens the success dialog, a 2xx reply with another error code shows
     * the server's message in a toast, and any other status shows a generic failure toast.
     */
    private void processResponse(Response<RegistrationResponse> response) {
        if (response.isSuccessful()) {
            RegistrationResponse regResponse = response.body();
            String message = regResponse.getMessage();
            if (regResponse.getError() == 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.registration_success)
                        .setMessage(message)
                        .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                            dialog.cancel();
                            Intent resultIntent = new Intent();
                            // The email is read again from the field when OK is tapped, trimmed
                            // the same way as the value that was sent.
                            resultIntent.putExtra("email", emailEt.getText().toString().trim());
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                        })
                        .create().show();
            } else {
                shortWarnToast(getString(R.string.registration_failure_error, message));
            }
        } else {
            shortWarnToast(getString(R.string.registration_failed));
        }
    }
}
