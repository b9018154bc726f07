/*
 * Measures server latency by running the system ping command and parsing its output.
 * getAveragePing() calls ping() up to three times on the wrapper's server IP, averages the
 * successful round-trip times, and writes the result as text in ms into that same server object.
 * Each run blocks while the child process executes, so one full measurement can take several ping
 * durations.
 */
package com.free.vpntest.utils;

import android.util.Log;

import com.free.vpntest.model.ServerInfoWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class ServerUtil {

    private static final int MAX_PING_COUNT = 3;

    public static ServerInfoWrapper getAveragePing(ServerInfoWrapper sw) {

        double totalResult = 0;
        int failCounter = 0;
        int successCounter = 0;
        // A run counts as failed when ping() returns 0 or less. The loop stops at the second
        // failure, so it makes at least two runs and at most three.
        for (int i = 0; i < MAX_PING_COUNT; i++) {
            double ping = ping(sw.server.serverIp);
            totalResult += ping;

            if (ping <= 0) failCounter++;
            else successCounter++;


            if (failCounter > 1) break;//IP is not available, there's no result
            Log.v("PingLog", String.format("Retrieved ping results [%.1f ms], for run [%d], server [%s], on thread: %s",
                    ping, i, sw.server.countryName, Thread.currentThread().getName()));
        }

        if (totalResult > 0) {
            // Divides by the successful runs only. Runs of 30, 0 and 60 give 90 / 2 = 45.0 ms.
            double average = totalResult / successCounter;
            sw.server.pingtime = String.format("%.1f ms", average);

        } else {
            // No successful time was measured, so a fixed 9999.9 ms is stored instead. This keeps
            // the same text format as real results while placing the server far above them.
            sw.server.pingtime = String.format("%.1f ms", 9999.9);
        }

        Log.v("PingLog", "Retrieved average of ping results [" + sw.server.pingtime + "] for server: " + sw.server.countryName + " on thread: " + Thread.currentThread().getName());

        return sw;
    }

    /**
     * Returns the round-trip time in ms parsed from the second output line. It returns 0 when the
     * process cannot be run or read, or when that line lacks a time=...ms part.
     */
    public static double ping(final String ipAddress) {
        double result = 0;
        try {
            Process pingProcess = Runtime.getRuntime().exec("ping -c 1 " + ipAddress);
            BufferedReader reader = new BufferedReader(new InputStreamReader(pingProcess.getInputStream()));

            char[] buffer = new char[4096];
            StringBuilder output = new StringBuilder();
            int count;

            // Reads standard output until the stream ends, so the call waits for the single-packet
            // ping to finish.
            while ((count = reader.read(buffer)) > 0)
                output.append(buffer, 0, count);
            reader.close();
            pingProcess.destroy();

            String[] lines = output.toString().split("\n");

            if (lines.length > 1) {
                //Round 1 - Get "time=" token - ((64 bytes from X.ddd.ddd.ddd: icmp_seq=1 ttl=55 time=111.111 ms)
                if (lines[1].contains("time=")) {
                    String[] timeTokens = lines[1].split("time=");
                    if (timeTokens.length > 1) {

                        //Round 2 - Get ping result string
                        if (timeTokens[1].contains("ms")) {
                            String pingResult = timeTokens[1].substring(0, timeTokens[1].indexOf("ms")).trim();
                            result = Double.valueOf(pingResult); //parse result out of ping results
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.v("PingLog", "Failed to ping server at ip: " + ipAddress + " on thread: " + Thread.currentThread().getName());
        }
        return result;
    }
}
