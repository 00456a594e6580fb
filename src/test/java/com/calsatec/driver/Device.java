package com.calsatec.driver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import unnamed.PreferenceStore2;

/** The test device: its permissions, its GPS, and the screens the app opens on it. */
final class Device {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The media player can play the app's ringtone, as a device can. */
    static void ringtone() {
        Uri tone = Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.ringtone);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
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

    /** Waits until the app starts the given screen, and returns the intent it used. */
    static Intent awaitScreen(Class<?> type) throws Exception {
        final Intent[] seen = new Intent[1];
        LocalServer.await(() -> {
            Intent next = nextScreen();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                seen[0] = next;
            }
            return seen[0] != null;
        });
        return seen[0];
    }

    /** Taps a row of a list, laid out as on a screen. */
    static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The alert shown last. */
    static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The message of the alert shown last, or null. */
    static String alertMessage() {
        AlertDialog alert = latestAlert();
        return alert == null ? null : ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the screen an intent names, as Android would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }
}
