/*
 * Defines plain message objects, each class standing for one kind of app event. The marker classes
 * carry no data, while the speed test and timer classes carry their values as fields.
 */
package com.free.vpntest.utils;

public class Event {

    public static class Login {
        public Login() {

        }
    }

    public static class Logout {
        public Logout() {

        }
    }

    public static class CountryChanged {
    }

    public static class SpeedTestResult {
        public boolean success = false;
        public String title = "";
        public String content = "";

        public SpeedTestResult() {

        }

        public SpeedTestResult(boolean success, String content) {
            this.success = success;
            this.content = content;
        }
    }

    public static class UpdateTime {
        long time = 0;

        public UpdateTime(long l) {
            time = l;
        }

        /**
         * Treats time as seconds and formats it as mm:ss, adding an hh: prefix only when at least
         * one hour has passed. For example, 3725 gives 01:02:05 and 125 gives 02:05.
         */
        public String getTime() {
            String strTime = "";
            int hour = (int) time / 3600;
            if(hour>0)  strTime += String.format("%02d:", hour);
            int min = (int) (time - hour * 3600) / 60;
            strTime += String.format("%02d:%02d", min, (int)time - hour * 3600 - min * 60);
            return strTime;
        }
    }
}
