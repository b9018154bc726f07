/*
 * Callback that hands a received broadcast Intent to its implementer.
 */
package de.blinkt.openvpn.listener;

import android.content.Intent;

public interface OnBroadcastReceived {
    void onReceived(Intent intent);
}
