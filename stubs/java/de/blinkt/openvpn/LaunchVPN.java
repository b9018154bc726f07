// Stand-in for the OpenVPN for Android engine, which no registry serves: builds the profile from
// the extras the app sends and, when it is valid, brings the stand-in tunnel up; an invalid one
// brings nothing up and is broadcast as LEVEL_NOTCONNECTED.
package de.blinkt.openvpn;

import android.app.Activity;
import android.os.Bundle;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.vpn.VpnUtils;

public class LaunchVPN extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("de.blinkt.openvpn.profileData");
        VpnProfile profile = data == null ? null : VpnUtils.createVpnProfile(
                getIntent().getStringExtra("de.blinkt.openvpn.shortcutProfileName"), data,
                getIntent().getStringExtra("de.blinkt.openvpn.profileIP"));
        if (profile != null)
            VpnStatus.connect(this);
        else
            VpnStatus.updateState(getApplicationContext(), ConnectionStatus.LEVEL_NOTCONNECTED);
        finish();
    }
}
