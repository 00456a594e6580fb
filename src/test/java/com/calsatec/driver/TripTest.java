/*
 * Tests a trip from the request the driver receives through acceptance, driving, the fare and
 * payment, plus the other ways a request or trip can end: decline, timeout, an offline end, and
 * cancellation or completion by the back office. Each test starts the seeded server, logs in,
 * grants location, fixes the GPS position and sets up the ringtone. The request screen is opened
 * with the server's own location reply, so its contents come from the seed. Tests that start the
 * LocationUpdate service keep it in a field so that it is destroyed after the test.
 */
package com.calsatec.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.calsatec.driver.service.LocationUpdate;
import com.calsatec.driver.service.WaitingTimerRun;
import java.time.Duration;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import unnamed.BookingListAdapter;
import unnamed.PreferenceStore2;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyTextToast.class)
public class TripTest {
    /**
     * Request body naming driver 7, reused by several calls; the statistics call copies it before
     * adding period, so later calls still send only the id.
     */
    private final JSONObject driver = new JSONObject();
    private ServiceController<LocationUpdate> service;

    @Before
    public void start() throws Exception {
        LocalServer.start();
        Device.loggedIn();
        Device.grantLocation();
        Device.gps(true, 13.0827, 80.2707);
        Device.ringtone();
        driver.put("driver_id", "7");
    }

    @After
    public void stop() throws Exception {
        if (service != null) {
            service.destroy();
        }
        LocalServer.stop();
    }

    /** The trip request as LocationUpdate gets it from the server once the driver is on shift. */
    private NotificationAct openRequest() throws Exception {
        return openRequest("1");
    }

    /** The request with the given booked-by code. */
    private NotificationAct openRequest(String bookedBy) throws Exception {
        // Puts the driver on shift, then asks the server for the driver's location state; status 5
        // means the reply carries a pending trip request. The booked-by code is overwritten, and
        // the whole reply is passed as the "message" extra, as LocationUpdate passes it.
        LocalServer.post("driver_shift_status", new JSONObject().put("driver_id", "7").put("shiftstatus", "IN"));
        JSONObject reply = LocalServer.post("driver_location_history", driver);
        assertEquals(5, reply.getInt("status"));
        reply.getJSONObject("trip_details").getJSONObject("booking_details").put("bookedby", bookedBy);
        return Device.open(NotificationAct.class, new Intent(Device.app(), NotificationAct.class).putExtra("message", reply.toString()));
    }

    /**
     * The driver's finished bookings as the server lists them in its "detail" array.
     */
    private JSONArray finishedTrips() throws Exception {
        return LocalServer.post("driver_booking_list", driver).getJSONArray("detail");
    }

    /**
     * Accepts the seeded request and waits only until OngoingAct is started; each caller then
     * opens OngoingAct itself.
     */
    private void acceptedTrip() throws Exception {
        openRequest().findViewById(R.id.butt_accept).performClick();
        assertNotNull(Device.awaitScreen(OngoingAct.class));
    }

    @Test
    public void acceptedTripIsDrivenAndPaid() throws Exception {
        NotificationAct request = openRequest();
        assertEquals("Anita", ((TextView) request.findViewById(R.id.pass_name)).getText().toString());
        String left = ((TextView) request.findViewById(R.id.rmnTimeTxt)).getText().toString();
        // The countdown is shown as two digits followed by "SECS left".
        assertTrue(left, left.matches("\\d\\d SECS left"));
        request.findViewById(R.id.butt_accept).performClick();
        Intent ongoing = Device.awaitScreen(OngoingAct.class);
        // Accepting stores trip 1001 from the request as the current trip.
        assertEquals("1001", PreferenceStore2.get("trip_id", request));

        OngoingAct trip = Device.open(OngoingAct.class, ongoing);
        TextView passenger = trip.findViewById(R.id.pass_name);
        assertTrue(LocalServer.await(() -> passenger.getText().toString().equals("Anita")));
        trip.findViewById(R.id.btn_start_trip).performClick();
        assertEquals("start", PreferenceStore2.get("ontrip", trip));
        // No GPS movement happens in the test, so the trip distance is stored directly as 5 km.
        PreferenceStore2.saveTotalDistance(5f, trip);
        trip.findViewById(R.id.btn_end_trip).performClick();

        // With 5 km driven: 30 + 3 × 12 = 66, and 66 × 1.05 = 69.30.
        FarecalcAct fare = Device.open(FarecalcAct.class, Device.awaitScreen(FarecalcAct.class));
        TextView total = fare.findViewById(R.id.totalFaretTxt);
        // 30 base + 3 km over the minimum at 12, and 5% tax.
        assertTrue(LocalServer.await(() -> total.getText().toString().contains("69.30")));
        // Collecting payment clears the stored trip, and the server lists 1001 as the most recent
        // finished booking.
        fare.findViewById(R.id.btn_payment_collected).performClick();
        assertNotNull(Device.awaitScreen(Taxi_Home_Activity.class));
        assertEquals("", PreferenceStore2.get("trip_id", fare));
        assertEquals("1001", finishedTrips().getJSONObject(0).getString("passengers_log_id"));
        // Period "0" statistics must count three completed trips once this one is paid.
        JSONObject earnings = LocalServer.post("driver_statistics", new JSONObject(driver.toString()).put("period", "0"));
        assertEquals("3", earnings.getJSONObject("detail").getString("completed_trip"));
    }

    /**
     * Pressing waiting starts WaitingTimerRun; Robolectric only records started services, so the
     * test builds the service from the recorded intent and runs it.
     */
    @Test
    public void waitingTimeIsCountedAndKept() throws Exception {
        acceptedTrip();
        OngoingAct trip = Device.open(OngoingAct.class);
        trip.findViewById(R.id.btn_start_trip).performClick();
        trip.findViewById(R.id.btn_waiting).performClick();
        Intent timer = shadowOf(Device.app()).getNextStartedService();
        assertEquals(WaitingTimerRun.class.getName(), timer.getComponent().getClassName());
        Robolectric.buildService(WaitingTimerRun.class, timer).create().startCommand(0, 1);
        // Advancing the main looper's clock by 3 seconds gives the timer three ticks, 00:00:03.
        // The screen updates on its own schedule, so it only has to show some nonzero value below
        // ten seconds, while the stored waiting time must reach 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:03", WaitingTimerRun.timerText);
        String shown = ((TextView) trip.findViewById(R.id.waiting_time)).getText().toString();
        assertTrue(shown, shown.startsWith("00:00:0") && !shown.equals("00:00:00"));
        assertTrue(PreferenceStore2.getWaitingTime(trip) >= 3000);
    }

    /**
     * Ending the trip offline opens the fare screen with the network message; every other dialog
     * it showed must be closed. After going back with the network restored, ending again reaches
     * the same 69.30 fare.
     */
    @Test
    public void tripEndedOfflineShowsTheNetworkMessageAndEndsOnceTheNetworkIsBack() throws Exception {
        acceptedTrip();
        OngoingAct trip = Device.open(OngoingAct.class);
        trip.findViewById(R.id.btn_start_trip).performClick();
        PreferenceStore2.saveTotalDistance(5f, trip);
        Device.network(false);
        trip.findViewById(R.id.btn_end_trip).performClick();
        FarecalcAct offline = Device.open(FarecalcAct.class, Device.awaitScreen(FarecalcAct.class));
        String message = offline.getString(R.string.check_net_connection);
        assertTrue(LocalServer.await(() -> message.equals(Device.alertMessage())));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown instanceof AlertDialog || !shown.isShowing());
        }
        offline.findViewById(R.id.backup).performClick();
        Device.network(true);
        trip.findViewById(R.id.btn_end_trip).performClick();
        FarecalcAct fare = Device.open(FarecalcAct.class, Device.awaitScreen(FarecalcAct.class));
        TextView total = fare.findViewById(R.id.totalFaretTxt);
        assertTrue(LocalServer.await(() -> total.getText().toString().contains("69.30")));
    }

    /**
     * An empty booked-by code must not stop the request from being accepted.
     */
    @Test
    public void requestWithNoBookedByCanBeAccepted() throws Exception {
        openRequest("").findViewById(R.id.butt_accept).performClick();
        assertNotNull(Device.awaitScreen(OngoingAct.class));
    }

    /**
     * After a decline the server no longer offers the request: the location reply is status 1
     * instead of 5.
     */
    @Test
    public void declinedRequestGoesHomeAndLeavesTheServer() throws Exception {
        openRequest().findViewById(R.id.butt_decline).performClick();
        assertNotNull(Device.awaitScreen(Taxi_Home_Activity.class));
        assertEquals(1, LocalServer.post("driver_location_history", driver).getInt("status"));
    }

    /**
     * 32 seconds on the looper clock outlast the request's countdown; the app then rejects the
     * trip on the server by itself and returns home.
     */
    @Test
    public void unansweredRequestTimesOut() throws Exception {
        openRequest();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertNotNull(Device.awaitScreen(Taxi_Home_Activity.class));
        assertTrue(LocalServer.log.toString().contains("reject_trip -> status 1"));
        assertEquals(1, LocalServer.post("driver_location_history", driver).getInt("status"));
    }

    /**
     * The back-office cancel changes only server state; the started LocationUpdate service fetches
     * it and opens the cancel notice. Confirming returns home with status "F" stored.
     */
    @Test
    public void cancelledTripShowsTheNoticeAndOkClearsIt() throws Exception {
        acceptedTrip();
        LocalServer.admin("cancel", "1001");
        service = Robolectric.buildService(LocationUpdate.class).create().startCommand(0, 1);
        CanceltripAct notice = Device.open(CanceltripAct.class, Device.awaitScreen(CanceltripAct.class));
        assertEquals("The passenger has cancelled the trip", ((TextView) notice.findViewById(R.id.message)).getText().toString());
        Device.latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(Device.awaitScreen(Taxi_Home_Activity.class));
        assertEquals("F", PreferenceStore2.get("status", notice));
    }

    /**
     * A back-office completion reaches the app through LocationUpdate; confirming opens the
     * details of trip 1001.
     */
    @Test
    public void adminCompletionOpensTheTripsDetails() throws Exception {
        acceptedTrip();
        LocalServer.admin("complete", "1001");
        service = Robolectric.buildService(LocationUpdate.class).create().startCommand(0, 1);
        Device.open(CompleteTripByAdminAct.class, Device.awaitScreen(CompleteTripByAdminAct.class));
        Device.latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TripDetailActivity details = Device.open(TripDetailActivity.class, Device.awaitScreen(TripDetailActivity.class));
        assertEquals("Anita", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1001", ((TextView) details.findViewById(R.id.tv_trip_id)).getText().toString());

        // A completion that comes without the trip's details just closes.
        CompleteTripByAdminAct bare = Device.open(CompleteTripByAdminAct.class,
                new Intent(Device.app(), CompleteTripByAdminAct.class).putExtra("message", "Trip completed"));
        Device.latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(bare.isFinishing());
    }

    /**
     * The server's booking list fills the jobs list with three trips; tapping row 0 opens the
     * details of its passenger.
     */
    @Test
    public void myJobsListsTheTripsAndOpensOne() throws Exception {
        JobsAct jobs = Device.open(JobsAct.class);
        ListView list = jobs.findViewById(R.id.jobs_list);
        assertTrue(LocalServer.await(() -> list.getAdapter().getCount() == 3));
        // A row used again for a booking with no name, no picture and no drop location shows that booking.
        BookingListAdapter rows = (BookingListAdapter) list.getAdapter();
        // Builds row 0's view and then binds item 1, emptied of name, picture and drop, into that
        // same view; any field the adapter did not reset would still show row 0's values.
        View row = rows.getView(0, null, list);
        @SuppressWarnings("unchecked")
        HashMap<String, String> bare = (HashMap<String, String>) rows.getItem(1);
        bare.put("passenger_name", "");
        bare.put("passenger_profile", "");
        bare.remove("drop_location");
        rows.getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.booking_dropsTxt).getVisibility());
        assertEquals(bare.get("pickup_location"), ((TextView) row.findViewById(R.id.booking_picTxt)).getText().toString());
        ImageView picture = row.findViewById(R.id.history_img_passenger);
        // An empty profile address must fall back to the bundled profile_img drawable.
        assertEquals(R.drawable.profile_img, shadowOf(picture.getDrawable()).getCreatedFromResId());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TripDetailActivity details = Device.open(TripDetailActivity.class, Device.awaitScreen(TripDetailActivity.class));
        assertEquals("Karthik", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
    }
}
