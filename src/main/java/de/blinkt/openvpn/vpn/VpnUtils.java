/*
 * Builds a VpnProfile by parsing config text with ConfigParser, then setting the given name and
 * IPv4 address.
 */
package de.blinkt.openvpn.vpn;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class VpnUtils {

    public static VpnProfile createVpnProfile(String mName, String config, String mIPv4Address) {
        VpnProfile vpnProfile = null;
        // getBytes and the reader both use the platform default charset.
        byte[] conf = config.getBytes();

        ConfigParser cp = new ConfigParser();
        try {
            InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(conf));
            cp.parseConfig(isr);
            vpnProfile = cp.convertProfile();
            vpnProfile.mName = mName;
            vpnProfile.mIPv4Address = mIPv4Address;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
        }
        return vpnProfile;
    }
}
