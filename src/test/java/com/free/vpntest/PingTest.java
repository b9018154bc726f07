package com.free.vpntest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.free.vpntest.model.ServerInfo;
import com.free.vpntest.model.ServerInfoWrapper;
import com.free.vpntest.utils.ServerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The average that the servers list shows for a server's ping runs. It runs in a sandbox of its
 * own, where ServerUtil can be shadowed, so it does not start the backend stand-in of AppTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PingTest.ScriptedPing.class, instrumentedPackages = "com.free.vpntest.utils")
public class PingTest {

    /**
     * Hands ServerUtil the round trips of the runs in place of the system ping.
     */
    @Implements(ServerUtil.class)
    public static class ScriptedPing {
        static final Deque<Double> runs = new ArrayDeque<>();

        @Implementation
        public static double ping(String ipAddress) {
            return runs.remove();
        }
    }

    @Test
    public void averageLeavesFailedRunsOut() {
        ScriptedPing.runs.addAll(List.of(30.0, 0.0, 0.0));
        ServerInfo server = new ServerInfo();
        server.serverIp = "127.0.0.2";
        assertEquals("30.0 ms", ServerUtil.getAveragePing(new ServerInfoWrapper(0, server)).server.pingtime);
        assertTrue(ScriptedPing.runs.isEmpty());
    }
}
