// Stand-in for the OpenVPN for Android engine, which no registry serves: the state of a tunnel
// that no device carries. Bringing it up or down broadcasts each status level, as
// Consts.BROADCAST_ACTION with a "status" extra, and runs the uptime clock (BC_UPDATE_TIME,
// "uptime" in seconds). It carries no traffic, so it sends no BC_VPN_SPEED.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import com.free.vpntest.db.Consts;

public class VpnStatus {
    private static boolean active = false;
    private static TimerService timer;

    public static boolean isVPNActive() {
        return active;
    }

    public static void updateState(Context context, ConnectionStatus level) {
        Intent intent = new Intent(Consts.BROADCAST_ACTION);
        intent.putExtra("status", level.name());
        context.sendBroadcast(intent);
    }

    public static synchronized void connect(Context context) {
        final Context app = context.getApplicationContext();
        active = true;
        updateState(app, ConnectionStatus.LEVEL_STARTING);
        updateState(app, ConnectionStatus.LEVEL_CONNECTED);
        if (timer == null)
            timer = new TimerService(1000);
        timer.setTimerListener(seconds -> {
            Intent intent = new Intent(Consts.BC_UPDATE_TIME);
            intent.putExtra("uptime", seconds.longValue());
            app.sendBroadcast(intent);
        });
        timer.startTimer();
    }

    public static synchronized void disconnect(Context context) {
        if (timer != null)
            timer.stopTimer();
        active = false;
        updateState(context.getApplicationContext(), ConnectionStatus.LEVEL_DISCONNECTING);
    }
}
