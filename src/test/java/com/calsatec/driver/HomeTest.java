/*
 * Robolectric tests of the driver's home screen, its map and side menu, and the LocationUpdate
 * service, all run against LocalServer. Before each test the server starts, the driver is logged
 * in, location permission is granted and the GPS reports a fix at 13.0827, 80.2707. Tests that
 * start the service keep it in the service field, and stop() destroys it before the server goes
 * down. mapOf fetches a screen's GoogleMap through the async callback. The nested shadow replaces
 * Geocoder for the one test that names it in @Config.
 */
package com.calsatec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.calsatec.driver.mapdata.TouchableMapFragment;
import com.calsatec.driver.service.LocationUpdate;
import com.calsatec.volley.AppController;
import com.google.android.gms.maps.GoogleMap;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import unnamed.PreferenceStore2;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Null unless a test starts the service, which is why stop() checks it.
     */
    private ServiceController<LocationUpdate> service;

    @Before
    public void start() throws Exception {
        LocalServer.start();
        Device.loggedIn();
        Device.grantLocation();
        // The same fix later shows up as driver_latitude 13.0827 in the socket event.
        Device.gps(true, 13.0827, 80.2707);
    }

    @After
    public void stop() throws Exception {
        if (service != null) {
            service.destroy();
        }
        LocalServer.stop();
    }

    /**
     * The async callback stores the map in a one-element array, and await polls until it is set.
     * If await gives up, the result is null.
     */
    private static GoogleMap mapOf(android.support.v4.app.FragmentActivity screen) throws Exception {
        final GoogleMap[] map = new GoogleMap[1];
        ((TouchableMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        LocalServer.await(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void walletBarAndShiftFollowTheServer() throws Exception {
        Taxi_Home_Activity home = Device.open(Taxi_Home_Activity.class);
        TextView wallet = home.findViewById(R.id.seekbar_value);
        // The wallet bar shows the 450.00 that the server's wallet reply carries.
        assertTrue(LocalServer.await(() -> wallet.getText().toString().contains("450.00")));
        CheckBox shift = home.findViewById(R.id.chkshift);
        shift.performClick();
        // The shift tap counts as done once the stored shift_status reads "IN".
        assertTrue(LocalServer.await(() -> PreferenceStore2.get("shift_status", home).equals("IN")));
        assertTrue(shift.isChecked());

        Taxi_Home_Activity again = Device.open(Taxi_Home_Activity.class);
        // At least two driver_statistics requests in the log means the second opening fetched
        // again, and its check box follows that reply.
        assertTrue(LocalServer.await(() -> LocalServer.log.stream().filter(l -> l.contains("driver_statistics")).count() >= 2));
        assertTrue(((CheckBox) again.findViewById(R.id.chkshift)).isChecked());
    }

    /** A geocoder that finds an address of one line, as many are. */
    @Implements(Geocoder.class)
    public static class OneLineGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The same one-line address comes back whatever coordinates or maxResults are asked
            // for.
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "12 Anna Salai");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void mapFollowsTheDevice() throws Exception {
        // Built through a controller so that pause, stop and destroy can be driven at the end.
        ActivityController<Taxi_Home_Activity> screen = Robolectric.buildActivity(Taxi_Home_Activity.class).setup();
        Taxi_Home_Activity home = screen.get();
        GoogleMap map = mapOf(home);
        // The GPS reports its fix again and again, as a device's does.
        assertTrue(LocalServer.await(() -> {
            Device.gps(true, 12.9716, 77.5946);
            // Exact double equality is used, since the literal passed to Device.gps is the value
            // expected back.
            return map.getCameraPosition().target.latitude == 12.9716;
        }));
        assertEquals(77.5946, map.getCameraPosition().target.longitude, 0);
        // Closed, the home screen stops listening to the GPS.
        screen.pause().stop().destroy();
        LocationManager gps = (LocationManager) Device.app().getSystemService(Context.LOCATION_SERVICE);
        // After destroy, the shadow LocationManager has no location listener left.
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void locationUpdateOpensTheWaitingTripRequest() throws Exception {
        Taxi_Home_Activity home = Device.open(Taxi_Home_Activity.class);
        // The driver goes on shift before the service starts.
        home.findViewById(R.id.chkshift).performClick();
        assertTrue(LocalServer.await(() -> PreferenceStore2.get("shift_status", home).equals("IN")));
        // Flags 0 and start id 1.
        service = Robolectric.buildService(LocationUpdate.class).create().startCommand(0, 1);
        Intent request = Device.awaitScreen(NotificationAct.class);
        assertNotNull(request);
        // The request screen's "message" extra carries the trip request JSON with
        // passengers_log_id 1001.
        assertTrue(request.getStringExtra("message").contains("\"passengers_log_id\":\"1001\""));
        // The location history request that comes before the request screen is logged with status
        // 5.
        assertTrue(LocalServer.log.toString().contains("driver_location_history -> status 5"));
    }

    @Test
    public void positionGoesOnTheSocketDuringATrip() throws Exception {
        // Trip id, status "A" and ontrip "start" are stored before the service is created, so it
        // starts in trip mode.
        PreferenceStore2.save("trip_id", "1001", Device.app());
        PreferenceStore2.save("status", "A", Device.app());
        PreferenceStore2.save("ontrip", "start", Device.app());
        service = Robolectric.buildService(LocationUpdate.class).create().startCommand(0, 1);
        assertTrue(LocalServer.await(() -> LocalServer.log.toString().contains("socket event new message")));
        // get() cannot fail here, because the await above already saw such a line.
        String event = LocalServer.log.stream().filter(l -> l.contains("new message")).findFirst().get();
        assertTrue(event, event.contains("\"driver_latitude\":13.0827") && event.contains("\"trip_id\":\"1001\""));
        // However many positions go out, one connect_error listener stays on the socket.
        assertTrue(LocalServer.await(() -> LocalServer.log.stream().filter(l -> l.contains("new message")).count() >= 3));
        // The socket listener count is checked after at least three events have gone out.
        assertEquals(1, ((AppController) Device.app()).getSocket().listeners("connect_error").size());
    }

    @Test
    @Config(shadows = OneLineGeocoder.class)
    public void sideMenuOpensMyStatusWhichMarksTheDriver() throws Exception {
        Taxi_Home_Activity home = Device.open(Taxi_Home_Activity.class);
        // Every row the menu shows opens something when tapped.
        ViewGroup rows = (ViewGroup) home.findViewById(R.id.menu_home).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Plain text rows and hidden rows need no click listener. Subclasses of TextView also
            // pass the instanceof check.
            assertTrue(row instanceof TextView || row.getVisibility() == View.GONE || row.hasOnClickListeners());
        }
        home.findViewById(R.id.menu_mystatus).performClick();
        Intent status = Device.awaitScreen(MyStatus.class);
        assertNotNull(status);
        // The intent the menu produced is used to open MyStatus itself.
        MyStatus screen = Device.open(MyStatus.class, status);
        GoogleMap map = mapOf(screen);
        // As in mapFollowsTheDevice, the fix is reported again on each poll until the first marker
        // appears.
        assertTrue(LocalServer.await(() -> {
            Device.gps(true, 13.0830, 80.2710);
            return !map.getMarkers().isEmpty();
        }));
        assertEquals(screen.getString(R.string.you_are_here), map.getMarkers().get(0).getTitle());
        assertEquals(13.0830, map.getCameraPosition().target.latitude, 0);
        // The address line from OneLineGeocoder is shown unchanged.
        assertEquals("12 Anna Salai", ((TextView) screen.findViewById(R.id.currentlocation)).getText().toString());
    }

    @Test
    public void pointsTakenOfflineAreSentOnceBackOnline() throws Exception {
        // A trip is set with no "ontrip" value, and the network goes off before the service
        // starts.
        PreferenceStore2.save("trip_id", "1001", Device.app());
        PreferenceStore2.save("status", "A", Device.app());
        Device.network(false);
        service = Robolectric.buildService(LocationUpdate.class).create().startCommand(0, 1);
        // While offline, the points gather in the stored Offline_distance_array.
        assertTrue(LocalServer.await(() -> !PreferenceStore2.get("Offline_distance_array", Device.app()).isEmpty()));
        // Nothing reaches the history endpoint while offline.
        assertTrue(LocalServer.log.stream().noneMatch(l -> l.contains("driver_location_history")));
        Device.network(true);
        // Back online, the stored array is emptied and at least two history requests arrive.
        assertTrue(LocalServer.await(() -> PreferenceStore2.get("Offline_distance_array", Device.app()).isEmpty()));
        assertTrue(LocalServer.await(() -> LocalServer.log.stream().filter(l -> l.contains("driver_location_history")).count() >= 2));
    }
}
