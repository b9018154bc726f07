/*
 * Tests whether a host can be reached in one of two ways. The first is an InetAddress reachability
 * probe with a 2000 ms limit; the second is a TCP connection to port 80 with a 5000 ms limit. Both
 * public checks log the outcome under the NetworkVPN tag and turn every failure, exceptions
 * included, into false.
 */
package com.free.vpntest.utils;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class ConnectivityUtil {

    //check ping by address.isReachable(TIMEOUT)
    public static boolean pingCheckbyInetAddressisReachable(String host) {
        boolean result = false;
        try {
            // Name resolution happens here, before the 2000 ms limit applies, so a slow lookup
            // adds to the wait; an unknown host lands in the catch and yields false.
            InetAddress address = InetAddress.getByName(host);
            boolean isReachable = address.isReachable(2000);

            if (isReachable) {
                Log.d("NetworkVPN", "InetAddress.isReachable(timeout) Result ==> Ping successful for host: " + host);
                result = true;
            } else {
                Log.d("NetworkVPN", "InetAddress.isReachable(timeout) Result ==> Ping failed for host: " + host);
                result = false;
            }

        } catch (Exception ex) {
            Log.e("NetworkVPN", "Exception occurred pinging inetaddress for host: " + host + ", error: " + ex);
            result = false;
        }
        return result;

    }

    //check ping by opening a socket to port 80
    public static boolean pingCheckAddressIsReachable(String host) {
        boolean result = false;
        try {
            result = isAddressReachable(host, 80, 5000);

            if (result) {
                Log.d("NetworkVPN", "AddressIsReachable(timeout) Result ==> Ping successful for host: " + host);
            } else {
                Log.d("NetworkVPN", "AddressIsReachable(timeout) Result ==> Ping failed for host: " + host);
            }

        } catch (Exception ex) {
            Log.e("NetworkVPN", "Exception occurred pinging AddressIsReachable for host: " + host + ", error: " + ex);
            result = false;
        }

        return result;

    }

    /**
     * Returns true only when connect() completes within timeoutMs, and try-with-resources closes
     * the socket right afterwards. Any IOException, such as a refused connection, a timeout or an
     * unresolved name, gives false.
     */
    private static boolean isAddressReachable(String address, int port, int timeoutMs) {
        try {

            try (Socket sock = new Socket()) {
                SocketAddress sockaddr = new InetSocketAddress(address, port);

                sock.connect(sockaddr, timeoutMs);

            }

            return true;

        } catch (IOException e) {
            Log.e("NetworkVPN", "Exception occurred connecting to address for host: " + address + ", error: " + e);
            return false;
        }


    }
}
