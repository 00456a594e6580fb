package com.calsatec.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import unnamed.PreferenceStore2;

/** The test device: its permissions, its GPS, and the screens the app opens on it. */
final class Device {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void gps(boolean on, double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
    }

    /** Wi-Fi and mobile data both connected, or both lost. */
    static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : null);
    }

    /** The preferences the login screen keeps for the seeded driver. */
    static void loggedIn() {
        String[][] values = {{"Id", "7"}, {"Name", "Ravi"}, {"Lastname", "Kumar"}, {"Phone", "+91-9876543210"},
                {"Email", "ravi.kumar@mail.example"}, {"taxi_id", "21"}, {"company_id", "3"}, {"taxi_model", "Sedan"},
                {"taxi_model_id", "3"}, {"shift_status", "OUT"}, {"Lang", "en"}, {"site_currency", "₹"}};
        for (String[] value : values) {
            PreferenceStore2.save(value[0], value[1], app());
        }
    }

    /** The next screen the app started, or null. */
    static Intent nextScreen() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Opens the screen an intent names, as Android would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }
}
