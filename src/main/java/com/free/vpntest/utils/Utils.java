/*
 * Static helpers that pick a locale code by language index, check the active network and convert
 * dp to pixels.
 */
package com.free.vpntest.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * Locale codes in the order of R.array.language.
     */
    private static final String[] LOCALES = {"en", "es"};

    /**
     * An index outside R.array.language gives the first language.
     */
    public static String getLocaleString(int language) {
        // Index 0 and negative indexes also take the else branch, which gives LOCALES[0], so 1
        // gives es and 5 gives en.
        return language > 0 && language < LOCALES.length ? LOCALES[language] : LOCALES[0];
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 is 5.0, so 5 rather than a truncated 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
