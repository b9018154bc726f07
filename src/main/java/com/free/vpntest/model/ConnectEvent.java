/*
 * Holds the ServerInfo passed in; MainTabActivity reacts by selecting its first tab.
 */
package com.free.vpntest.model;

public class ConnectEvent {
    ServerInfo server;

    public ConnectEvent(ServerInfo s) {
        this.server = s;
    }

    public ServerInfo getServer() {
        return this.server;
    }
}
