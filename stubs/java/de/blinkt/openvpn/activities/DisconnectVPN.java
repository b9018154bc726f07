// Stand-in for the OpenVPN for Android engine, which no registry serves: takes the stand-in
// tunnel down, after a confirm dialog unless the "ShowDialog" extra is false, then returns
// RESULT_OK.
package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.VpnStatus;

public class DisconnectVPN extends Activity {

    public static Intent newIntent(Context context) {
        return new Intent(context, DisconnectVPN.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("ShowDialog", true)) {
            new AlertDialog.Builder(this)
                    .setTitle("Disconnect")
                    .setMessage("Stop the VPN connection?")
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> disconnect())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> finish())
                    .setOnCancelListener(dialog -> finish())
                    .show();
        } else {
            disconnect();
        }
    }

    private void disconnect() {
        VpnStatus.disconnect(this);
        setResult(RESULT_OK);
        finish();
    }
}
