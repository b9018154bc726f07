// Stand-in for the OpenVPN for Android engine, which no registry serves: the profile that
// ConfigParser fills from a client configuration.
package de.blinkt.openvpn;

public class VpnProfile {
    public String mName;
    public String mIPv4Address;
    public String mServerName;
    public String mServerPort = "1194";
    public boolean mUseUdp = true;
}
