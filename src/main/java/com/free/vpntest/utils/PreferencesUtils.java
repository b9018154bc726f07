/*
 * Reads and writes one string, the selected date, in the app's default shared preferences under
 * GlobalConst.PREFERENCE_SEL_DATE.
 */
package com.free.vpntest.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {

    public static String getSelDate(Context con) {
        String date = "";
        // A null context returns the empty default rather than throwing.
        if(con!=null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
            date = pref.getString(GlobalConst.PREFERENCE_SEL_DATE, "");
        }
        return date;
    }

    public static void setSelDate(Context con, String date) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(con);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(GlobalConst.PREFERENCE_SEL_DATE, date);
            // commit() writes synchronously. Any exception, including one caused by a null
            // context, is swallowed and the date is simply not saved.
            editor.commit();
        }catch (Exception ignore) {}
    }
}
