/*
 * Event holding a selected ServerInfo; MainTabActivity reacts to it by switching to its first tab.
 */
package com.free.vpntest.model;

public class MessageEvent {
    ServerInfo selectServer;

    public MessageEvent(ServerInfo serverInfo) {
        this.selectServer = serverInfo;
    }

    public ServerInfo getSelectServer() {
        return this.selectServer;
    }
}
