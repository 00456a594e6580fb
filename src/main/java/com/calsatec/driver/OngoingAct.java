/*
 * Runs the accepted trip, using the "travel_status" preference to decide which buttons show. Start
 * sets that status to "2" and resets distance and waiting time. The waiting button starts or stops
 * WaitingTimerRun. End stops the timer, saves status "5", and opens FarecalcAct with the distance,
 * position, waiting text and drop address. From initViews until onDestroy, a Handler repaints
 * WaitingTimerRun.timerText every second. initViews also requests the trip details, and their
 * pickup and drop addresses go into AppState, where the end button later reads the drop address.
 */
package com.calsatec.driver;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsatec.driver.service.LocationUpdate;
import com.calsatec.driver.service.WaitingTimerRun;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.PreferenceStore2;
import unnamed.SideMenuBinder;
import unnamed.ViewStyler;

/**
 * The accepted trip: the driver starts it, counts the passenger's waiting time, and ends it,
 * which opens the fare. While the trip runs, LocationUpdate streams the position on the socket.
 */
public class OngoingAct extends BaseActivity implements View.OnClickListener {
    /**
     * Set in initViews and cleared in onDestroy only while it still points to this screen, so
     * destroying an older copy does not clear a newer one.
     */
    public static OngoingAct instance;
    private TextView waitingTimeText;
    private Button startButton, waitingButton, endButton;
    /**
     * Created while the activity is being constructed, on the main thread, so the runnables it
     * runs may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Reposts itself every second, so it keeps running until onDestroy removes it.
     */
    private final Runnable showWaitingTime = new Runnable() {
        @Override
        public void run() {
            // Shows whatever text the timer service last wrote, or "00:00:00" right after start.
            waitingTimeText.setText(WaitingTimerRun.timerText);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.ongoing_lay;
    }

    @Override
    public void initViews() {
        instance = this;
        AppState.appContext = this;
        AppState.tripStatus = "OngoingAct";
        new SideMenuBinder(this, null);
        ViewStyler.applyStyle(this, findViewById(R.id.ongoing_layout));
        waitingTimeText = (TextView) findViewById(R.id.waiting_time);
        startButton = (Button) findViewById(R.id.btn_start_trip);
        waitingButton = (Button) findViewById(R.id.btn_waiting);
        endButton = (Button) findViewById(R.id.btn_end_trip);
        startButton.setOnClickListener(this);
        waitingButton.setOnClickListener(this);
        endButton.setOnClickListener(this);
        // Runs before the first repaint so the buttons match the saved status when the screen is
        // reopened partway through a trip.
        showTripState();
        handler.post(showWaitingTime);

        String alertMessage = getIntent().getStringExtra("alert_message");
        // An empty alert message is ignored, as is a missing one.
        if (alertMessage != null && !alertMessage.equals("")) {
            showAlertDialog(this, getString(R.string.message), alertMessage, getString(R.string.ok), "");
        }
        try {
            JSONObject params = new JSONObject();
            // The trip is identified only by the "trip_id" preference; it reads as "" if it was
            // never saved.
            params.put("trip_id", PreferenceStore2.get("trip_id", this));
            String url = "mobilebookingapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", this) + "&type=trip_details";
            new ApiJsonTask(this, new TripDetailsCallback(), params, false).execute(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Before the start only "start" shows; once started, waiting and end. */
    private void showTripState() {
        // get never returns null, so a missing status counts as not started; for example, "5"
        // after an ended trip shows only the start button.
        boolean started = PreferenceStore2.get("travel_status", this).equals("2");
        startButton.setVisibility(started ? View.GONE : View.VISIBLE);
        waitingButton.setVisibility(started ? View.VISIBLE : View.GONE);
        endButton.setVisibility(started ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start_trip:
                PreferenceStore2.save("status", "A", this);
                PreferenceStore2.save("travel_status", "2", this);
                PreferenceStore2.save("ontrip", "start", this);
                // Distance and waiting time are reset before the buttons switch, so the new trip
                // starts from zero.
                PreferenceStore2.saveTotalDistance(0f, this);
                PreferenceStore2.setWaitingTime(0L, this);
                // Resetting the shared text makes the next repaint show zero at once.
                WaitingTimerRun.timerText = "00:00:00";
                showTripState();
                break;
            case R.id.btn_waiting:
                // WaitingTimerRun marks the driver unavailable for as long as it runs.
                if (AppState.isAvailable) {
                    startService(new Intent(this, WaitingTimerRun.class));
                } else {
                    stopService(new Intent(this, WaitingTimerRun.class));
                }
                break;
            case R.id.btn_end_trip:
                // The timer is stopped before its text is read, so the waiting time passed on is
                // the one at the end.
                stopService(new Intent(this, WaitingTimerRun.class));
                // The US locale keeps a dot as the decimal separator in either app language; for
                // example, 12.345 km becomes "12.35".
                String distance = String.format(java.util.Locale.US, "%.2f", PreferenceStore2.getTotalDistance(this));
                PreferenceStore2.save("ontrip", "", this);
                // Status "5" is not "2", so reopening this screen shows only the start button
                // again.
                PreferenceStore2.save("travel_status", "5", this);
                session.setActualDistance(distance);
                Intent fare = new Intent(this, FarecalcAct.class);
                fare.putExtra("from", "ongoing");
                fare.putExtra("lat", "" + LocationUpdate.latitude);
                fare.putExtra("lon", "" + LocationUpdate.longitude);
                fare.putExtra("distance", distance);
                fare.putExtra("waitingHr", WaitingTimerRun.timerText);
                // The drop address comes from TripDetailsCallback; if that reply has not arrived
                // yet, it holds whatever was assigned earlier.
                fare.putExtra("drop_location", AppState.dropAddress);
                startActivity(fare);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, the self-reposting runnable would keep running after the screen is gone.
        handler.removeCallbacks(showWaitingTime);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    class TripDetailsCallback implements ApiCallback {
        @Override
        public void onResult(final boolean success, final String response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!success) {
                            showMessage(OngoingAct.this, response);
                            return;
                        }
                        JSONObject result = new JSONObject(response);
                        // Any status other than 1 leaves the labels and AppState as they were,
                        // with no message.
                        if (result.getInt("status") == 1) {
                            JSONObject details = result.getJSONObject("details");
                            AppState.pickupAddress = details.getString("pickup_location");
                            AppState.dropAddress = details.getString("drop_location");
                            ((TextView) findViewById(R.id.pass_name)).setText(details.getString("passenger_name"));
                            ((TextView) findViewById(R.id.pickup_loc)).setText(AppState.pickupAddress);
                            ((TextView) findViewById(R.id.drop_loc)).setText(AppState.dropAddress);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
