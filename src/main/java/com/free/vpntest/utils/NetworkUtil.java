/*
 * Forwards the connection check to Utils.isConnected unchanged.
 */
package com.free.vpntest.utils;

import android.content.Context;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        return Utils.isConnected(context);
    }
}
