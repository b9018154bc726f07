/*
 * Counts whole seconds since the last start and reports the count to a listener once per second
 * from an executor thread. startTimer cancels any earlier run, records the start instant and
 * schedules a fixed-rate task. stopTimer cancels that task without interrupting a tick already
 * running. The listener and start time are shared between the caller's thread and the executor
 * thread.
 */
package de.blinkt.openvpn.core;

import android.os.SystemClock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TimerService {
    private final String TAG = TimerService.class.getSimpleName();

    private boolean isTimerRunning;
    ScheduledFuture<?> scheduledFuture;
    ScheduledExecutorService scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
    private long startTime = 0;
    private int delayMillis;
    private TimerListener timerListener = null;

    public TimerService(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    /**
     * Starts the Timer, if its already runs, stop the existing timer and create a new one.
     */
    public void startTimer() {
        // Cancelling first keeps two fixed-rate tasks from both notifying the listener.
        stopTimer();
        startTime = SystemClock.uptimeMillis();
        isTimerRunning = true;

        // Initial delay 0 makes the first update report 0 seconds at once, then one update each
        // second.
        scheduledFuture = scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
            public void run() {

                if (timerListener != null)
                    timerListener.onTimerUpdate(elapsedTimeInSeconds());
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Stop the existing timer.
     */
    public void stopTimer() {
        // The flag guard makes a stop before any start do nothing while scheduledFuture is still
        // null.
        if (isTimerRunning) {
            try {
                scheduledFuture.cancel(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isTimerRunning = false;
        }
    }

    /**
     * Get Time in seconds.
     */
    public long elapsedTimeInSeconds() {
        // Uptime does not count deep sleep, and integer division truncates, so 2999 ms reports 2.
        long millis = SystemClock.uptimeMillis() - startTime;
        return millis / 1000;
    }

    public void setTimerListener(TimerListener timerListener) {
        this.timerListener = null;
        this.timerListener = timerListener;
    }

    public boolean isTimerRunning() {

        return isTimerRunning;
    }

    public interface TimerListener {
        void onTimerUpdate(Long seconds);
    }
}
