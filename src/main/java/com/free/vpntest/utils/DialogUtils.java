/*
 * Shows Material-style dialogs and passes button presses or typed text back through small callback
 * interfaces. Each helper builds a MaterialDialog from its arguments and shows it at once, so it
 * needs a Context that can display a window. The confirm helpers send the positive button to
 * onOkay() and the negative button to onNo(). A null callback is accepted; the press then calls
 * nothing.
 */
package com.free.vpntest.utils;

import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.free.vpntest.R;

public class DialogUtils {


    /**
     * Only touches outside the dialog are blocked from dismissing it, and cancelable is left at
     * its default, so the dialog can close through cancellation without func running.
     */
    public static void showOkayDialog(Context context, String title, String content, final OnOkayEvent func) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("Okay")
                .canceledOnTouchOutside(false)
                .positiveColorRes(R.color.colorPrimary)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (func != null)
                            func.onOkay();
                    }
                })
                .show();
    }

    /**
     * Marked non-cancelable, so the user must pick one of the fixed Yes or No buttons.
     */
    public static void showYesNoDialog(Context context, String title, String content, final OnOkayNoEvent func) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .cancelable(false)
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (func != null)
                            func.onOkay();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (func != null)
                            func.onNo();
                    }
                })
                .show();
    }

    /**
     * Builds and then shows the dialog in two steps, using caller-chosen button texts. Cancelable
     * stays at its default, so the dialog may close without either callback running.
     */
    public static void showOkayCancelDialog(Context context, String title, int color, String content, String okayTitle, String noTitle, final OnOkayNoEvent listener) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(okayTitle)
                .negativeText(noTitle)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) listener.onOkay();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (listener != null) listener.onNo();
                    }
                });


        MaterialDialog dialogs = builder.build();
        dialogs.show();
    }

    /**
     * Same flow as the fixed-text Yes/No overload, but the caller supplies the button labels.
     */
    public static void showYesNoDialog(Context context, String title, String content, String positive, String negative, final OnOkayNoEvent func) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .cancelable(false)
                .positiveText(positive)
                .negativeText(negative)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (func != null) {
                            func.onOkay();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (func != null) {
                            func.onNo();
                        }
                    }
                })
                .show();
    }

    /**
     * Callback for a dialog with one confirming button.
     */
    public interface OnOkayEvent {
        void onOkay();
    }

    /**
     * Callback for two-button dialogs: onOkay() handles the positive button and onNo() handles the
     * negative one.
     */
    public interface OnOkayNoEvent {
        void onOkay();

        void onNo();
    }



    /**
     * inputType takes an android.text.InputType value; the field starts with prefill and an empty
     * hint. Unlike the other helpers, listener is called without a null check, so it must not be
     * null.
     */
    public static void showInputDialog(Context context, String title, String content, String prefill, int inputType, final OnInputEvent listener) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .inputType(inputType)
                .input("", prefill, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // String.valueOf turns the CharSequence into a String; a null input would
                        // become the text "null" rather than null.
                        String strInput = String.valueOf(input);
                        listener.onInput(strInput);
                    }
                }).show();
    }

    /**
     * Callback that receives the text entered in an input dialog.
     */
    public interface OnInputEvent {
        void onInput(String input);
    }
}
