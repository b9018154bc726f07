/*
 * Static shorthands that build and show a toast in one call, short for ordinary messages and long
 * for warnings.
 */
package com.free.vpntest.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A longer toast, for warnings and errors.
     */
    public static void showWarn(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
