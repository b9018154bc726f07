/*
 * Endpoint paths and timeouts in seconds for the API; Retrofit resolves the paths against the base
 * URL.
 */
package com.free.vpntest.network;

import com.free.vpntest.db.MyDB;

public class NetworkConfig {
    public static final int CONN_TIMEOUT = 15;
    public static final int CONN_TIMEOUT_P = 60;
    public static final String DELETE_ACCOUNT = "destroy_acc.php";
    public static final String GETCONFIG = "dynamic_cert.php";
    public static final String LOGIN = "auth.php";
    public static final String MOTD = "motd.html";
    public static final int READ_TIMEOUT = 15;
    public static final int READ_TIMEOUT_P = 60;
    public static final String REGISTER = "accmaker.php";
    public static final String SERVERS = "/";
    public static final String SERVERS_FREE = "free_sl.php";

    public static String getBaseUrl() {
        return "https://" + MyDB.getProxyDomain() + "/";
    }

    /**
     * Fixed host that NetApi falls back to when a base URL built from the proxy domain is
     * rejected.
     */
    public static String getServerUrl() {
        return "https://api.service-host.example/";
    }
}
