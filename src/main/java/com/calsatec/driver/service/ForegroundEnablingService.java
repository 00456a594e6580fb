package com.calsatec.driver.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Can be started to convert a running LocationUpdate service to a foreground service.
 * This will notify the user that the LocationUpdate service is running.
 */
public class ForegroundEnablingService extends Service {

    /**
     * Both services use notification id 10, so they share a single notification.
     */
    private void startForegroundNotification(Service service) {
        Notification.Builder builder = new Notification.Builder(service);
        service.startForeground(10, builder.getNotification());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Fails hard when LocationUpdate has no live instance.
        if (LocationUpdate.instance == null) {
            throw new RuntimeException(LocationUpdate.class.getSimpleName() + " not running");
        }
        // LocationUpdate goes foreground first. This service then drops its own foreground state
        // and stops, leaving LocationUpdate in the foreground.
        startForegroundNotification(LocationUpdate.instance);
        startForegroundNotification(this);
        stopForeground(true);
        stopSelf();
        // Not restarted if the system kills it.
        return Service.START_NOT_STICKY;
    }
}
