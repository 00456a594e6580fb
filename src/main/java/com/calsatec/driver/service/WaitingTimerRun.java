package com.calsatec.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import unnamed.AppState;
import unnamed.PreferenceStore2;

/**
 * Counts waiting time across restarts, publishing it in static fields and saving it to
 * preferences.
 */
public class WaitingTimerRun extends Service {


    /**
     * Time carried over from earlier sessions, loaded from preferences in startTimer.
     */
    long accumulatedMillis;

    // Variables used by the timer implementation.
    private long startUptime = 0L;
    private final Handler handler = new Handler();

    // Milliseconds since the last (re)start.
    long sessionMillis = 0;

    /**
     * Static, so other components read the latest values without binding.
     */
    public static long totalElapsedMillis = 0;
    public static String timerText = "00:00:00";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    // Updates the elapsed time, its text and the stored value.
    private void updateTimerTextView() {
        AppState.isOnline = true;
        // Current session elapsed time.
        sessionMillis = SystemClock.uptimeMillis() - startUptime;

        // Total elapsed: current session plus all previous sessions.
        WaitingTimerRun.totalElapsedMillis = accumulatedMillis + sessionMillis;

        // Generate the string we're going to display.
        int seconds = (int) (WaitingTimerRun.totalElapsedMillis / 1000);
        int minutes = seconds / 60;
        seconds %= 60;
        int hours = minutes / 60;
        // Same result as minutes %= 60.
        if (minutes >= 60)
            minutes -= hours * 60;

        WaitingTimerRun.timerText = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

        // A zero total is never written, so a stored value is not replaced by zero.
        if (totalElapsedMillis != 0) {
            PreferenceStore2.setWaitingTime(totalElapsedMillis, WaitingTimerRun.this);
        }


    }

    // Updates the elapsed time and reschedules itself.
    private final Runnable timerTask = new Runnable() {
        public void run() {
            updateTimerTextView();
            // Runs again a second later, so the text and the stored time tick once a second.
            handler.postDelayed(this, 1000);
        }
    };


    private void startTimer() {
        // uptimeMillis stops during deep sleep, so time asleep is not counted.
        startUptime = SystemClock.uptimeMillis();
        accumulatedMillis = PreferenceStore2.getWaitingTime(WaitingTimerRun.this);
        // A second start replaces the running task instead of adding another.
        handler.removeCallbacks(timerTask);
        handler.postDelayed(timerTask, 0);
    }

    private void stopTimer() {
        accumulatedMillis = accumulatedMillis + PreferenceStore2.getWaitingTime(WaitingTimerRun.this);
        handler.removeCallbacks(timerTask);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The driver is marked unavailable for as long as this service exists; onDestroy sets it
        // back.
        AppState.isAvailable = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startTimer(); // Start the timer.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppState.isAvailable = true;
        stopTimer();
    }
}
