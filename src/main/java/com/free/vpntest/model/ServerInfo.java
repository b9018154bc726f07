/*
 * Serializable server description; strings default to empty and serverType to "UDP", while cpu, an
 * Integer, stays null unless set.
 */
package com.free.vpntest.model;

import java.io.Serializable;

public class ServerInfo implements Serializable {
    public Integer cpu;
    public String countryCode = "";
    public String countryName = "";
    public String serverType = "UDP";
    public String serverIp = "";
    public String city = "";
    public String serverId = "";
    public String pingtime = "";

    public ServerInfo() {
    }
}
