/*
 * Pairs a ServerInfo with an int index, both public and assigned in the constructor.
 */
package com.free.vpntest.model;

public class ServerInfoWrapper {
    public int index;
    public ServerInfo server;

    public ServerInfoWrapper(int index, ServerInfo server) {
        this.index = index;
        this.server = server;
    }
}
