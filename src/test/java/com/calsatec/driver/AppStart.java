package com.calsatec.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as Android does, with Robolectric as the host and the server stand-in started
 * first: the application from the manifest, then its launcher activity, then each activity and
 * service the app starts, while the main looper runs. The device allows the permissions the app
 * asks for and has GPS on at a fixed place. Prints each screen the app reaches.
 * Not part of the test suite; run it with {@code mvn test -Dtest=AppStart [-Drun.seconds=60]}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyTextToast.class)
public class AppStart {
    private final List<Activity> started = new ArrayList<>();

    @Test
    public void run() throws Exception {
        System.out.println("Server: " + LocalServer.start());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(13.0827);
            here.setLongitude(80.2707);
            here.setAccuracy(10);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            long end = System.currentTimeMillis() + Long.getLong("run.seconds", 60) * 1000;
            int lines = 0;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null && service.getComponent() != null) {
                    String name = service.getComponent().getClassName();
                    System.out.println("Service: " + name);
                    Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create().startCommand(0, 1);
                }
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    start(next);
                }
                while (lines < LocalServer.log.size()) {
                    System.out.println("Server: " + LocalServer.log.get(lines++));
                }
                Thread.sleep(20);
            }
        } finally {
            LocalServer.stop();
        }
    }

    /** Starts an activity; one started for a result hands its result back to its caller. */
    private void start(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("Activity: " + name);
        Activity caller = null;
        for (Activity activity : started.toArray(new Activity[0])) {
            ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == intent) {
                shadowOf(activity).getNextStartedActivityForResult();
                caller = activity;
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        started.add(activity);
        if (caller != null && activity.isFinishing()) {
            shadowOf(caller).receiveResult(intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
    }
}
