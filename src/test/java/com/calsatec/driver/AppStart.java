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
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as Android does, with Robolectric as the host and the server stand-in started
 * first: the application from the manifest, then its launcher activity, then each activity and
 * service the app starts, while the main looper runs. The device allows the permissions the app
 * asks for and has GPS on at a fixed place. Prints each screen the app reaches.
 * Not part of the test suite; run it with {@code mvn test -Dtest=AppStart [-Drun.seconds=60]}.
 * {@code -Drun.steps=login_phone=9876543210,login_password=driver123,click:login_btn} acts as the
 * driver: each step types into or taps the view with that id once the open screen has it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyTextToast.class)
public class AppStart {
    private final List<Activity> started = new ArrayList<>();
    private final List<String> steps = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void run() throws Exception {
        System.out.println("Server: " + LocalServer.start());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
                shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Device.ringtone();
            LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(13.0827);
            here.setLongitude(80.2707);
            here.setAccuracy(10);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
            for (String step : System.getProperty("run.steps", "").split(",")) {
                if (!step.trim().isEmpty()) {
                    steps.add(step.trim());
                }
            }
            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            long end = System.currentTimeMillis() + Long.getLong("run.seconds", 60) * 1000;
            while (System.currentTimeMillis() < end) {
                // The main looper's clock moves with real time, so delayed work runs when it is due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Intent service = shadowOf(app).getNextStartedService();
                if (service != null && service.getComponent() != null) {
                    // A service already running only gets the new start, as on a device.
                    String name = service.getComponent().getClassName();
                    if (!services.containsKey(name)) {
                        System.out.println("Service: " + name);
                        services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                    }
                    services.get(name).startCommand(0, 1);
                }
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    start(next);
                }
                act();
                Thread.sleep(20);
            }
        } finally {
            LocalServer.stop();
        }
    }

    /** Takes the next steps that the screen on top can take: typing into a field or a tap. */
    private void act() {
        Activity top = started.isEmpty() ? null : started.get(started.size() - 1);
        while (top != null && !steps.isEmpty()) {
            String step = steps.get(0);
            boolean tap = step.startsWith("click:");
            String name = tap ? step.substring(6) : step.substring(0, step.indexOf('='));
            View view = top.findViewById(top.getResources().getIdentifier(name, "id", top.getPackageName()));
            if (view == null || !view.isShown()) {
                return;
            }
            System.out.println("Step: " + step);
            steps.remove(0);
            if (tap) {
                view.performClick();
            } else {
                ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
            }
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
