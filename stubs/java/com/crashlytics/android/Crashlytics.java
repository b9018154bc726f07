// Stand-in for Crashlytics, which no registry serves: its log goes to the device log alone.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
