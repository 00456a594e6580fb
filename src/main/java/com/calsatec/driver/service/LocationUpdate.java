/*
 * Tracks the driver's position in a background service and posts batches of points to the server's
 * location-history endpoint. It then acts on the status code in the reply by rewriting saved trip
 * state and opening screens. onCreate builds a Google API client with a high-accuracy fused
 * request and starts a timer. Every 5000 ms the timer posts a poll to the main thread. The poll
 * takes the freshest fix (fused update first, then the GPS provider's last known fix, then the
 * network provider's), runs it through handleLocation, and queues a LocationUploadTask that calls
 * sendLocationUpdate off the main thread. These steps share the static latitude, longitude and
 * accuracy, the locationLog and pendingLog strings, and the PreferenceStore2 keys "status",
 * "trip_id", "Driver_locations" and "Offline_distance_array". Points logged while the network is
 * down are kept under "Offline_distance_array" and sent by sendOfflineLocations, both before a
 * regular post and when the service is destroyed.
 */
package com.calsatec.driver.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.calsatec.driver.CanceltripAct;
import com.calsatec.driver.CompleteTripByAdminAct;
import com.calsatec.driver.NotificationAct;
import com.calsatec.driver.OngoingAct;
import com.calsatec.driver.R;
import com.calsatec.driver.Taxi_Home_Activity;
import com.calsatec.driver.UserLoginAct;
import com.calsatec.driver.utils.NetworkStatus;
import com.calsatec.volley.AppController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import android.support.v7.app.AlertDialog;
import unnamed.AppState;
import unnamed.BaseActivity;
import com.google.android.gms.location.LocationServices;
import org.json.JSONObject;
import org.json.JSONException;
import unnamed.LocationFilter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import com.google.android.gms.common.api.GoogleApiClient;
import unnamed.PreferenceStore2;
import com.google.android.gms.common.api.ResultCallback;
import io.socket.client.Socket;
import unnamed.SocketEmitter;
import io.socket.emitter.Emitter;

/**
 * The class implements both the fused and the platform LocationListener, and both deliver fixes
 * through the one onLocationChanged(Location). Fused updates and GPS-provider updates therefore
 * land in the same latestLocation field.
 */
@TargetApi(9)
public class LocationUpdate extends Service implements com.google.android.gms.location.LocationListener, GpsStatus.Listener, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Last known fixes from the network and GPS providers, refreshed by each poll. gpsLocation
     * must be non-null before onGpsStatusChanged reacts to satellite events.
     */
    Location networkLocation, gpsLocation;
    private NotificationManagerCompat notificationManager;
    /**
     * Last accepted filtered position, read by sendLocationUpdate for the post and for offline
     * points. A value of 0 marks "no usable fix": handleLocation writes 0,0 when the filter
     * reports 200 m or worse, and the logging and address steps skip zero coordinates.
     */
    public static double latitude, longitude;
    /**
     * Only updated together with an accepted position, so when latitude and longitude are zeroed
     * this still holds the last accepted accuracy.
     */
    public static float  accuracy;
    private static final String TAG = "LocationUpdate";
    /**
     * Set to the running service in onCreate.
     */
    public static LocationUpdate instance;
    private GoogleApiClient apiClient;
    private Location lastKnownLocation;
    private final Timer timer = new Timer();
    /**
     * Drives LocationPollTask every 5000 ms from onCreate. It is cancelled in onDestroy so that no
     * poll runs after the service stops.
     */
    private final Timer pollTimer = new Timer();
    private double lastLatitude = 0.0;
    private double lastLongitude = 0.0;
    private boolean enabled = true;
    /**
     * Created in onCreate, so it posts to the thread that created the service. The timer thread
     * and upload threads use it for toasts, dialogs and delayed screen changes.
     */
    private Handler mainHandler;
    /**
     * Start point of each distance segment during a trip, and the point repeated into the log when
     * the driver is stationary. 0,0 means no point has been seeded yet.
     */
    private double previousLatitude = 0.0, previousLongitude = 0.0;
    /**
     * Points waiting to be posted, each written as
     * "lat,lng,speed,accuracy,time[,hasSpeed[,bearing]]|". During status "A" entries are appended;
     * in other statuses handleLocation replaces the whole string with the newest point.
     */
    private String locationLog = "";
    /**
     * The batch already copied out of locationLog but not yet accepted by the server. It grows in
     * front of new points until a reply with status 1 clears it.
     */
    private String pendingLog = "";
    /**
     * Length in km of the last segment computed by haversineDistance.
     */
    private double distanceKm = 0.0;
    /**
     * Newest fused or GPS-provider fix, set by onLocationChanged and requestLocationSettings. The
     * poll prefers it and then sets it to null, so each such fix is handled at most once.
     */
    private Location latestLocation;
    /**
     * Speed of the last handled fix as reported by Location.getSpeed, in metres per second. It is
     * sent with every post and written into every log entry.
     */
    private double speed;
    /**
     * Gate for trip logging in handleLocation: 0 logs points. The poll sets it to 1 when GPS is
     * off and back to 0 when GPS is on. While it is nonzero, handleLocation only recomputes it
     * from accuracy.
     */
    private int accuracyState = 0;
    /**
     * Local time text of the last handled poll, sent as last_update_time.
     */
    private String lastUpdateTime = "";
    private JSONObject requestParams = new JSONObject();
    private boolean busy = false;
    /**
     * Each raw fix goes into this filter. handleLocation reads back its latitude, longitude and
     * accuracy instead of the raw values.
     */
    private LocationFilter locationFilter = new LocationFilter(3.0f);
    /**
     * Application-wide socket fetched from AppController while "ontrip" is "start". Each poll
     * connects it and emits the driver position.
     */
    Socket connection;
    /**
     * Built in onCreate only when Play services are available: 2000 ms interval, 1000 ms fastest,
     * high accuracy. startLocationUpdates registers it once the client connects.
     */
    private LocationRequest locationRequest;
    /**
     * Elapsed-realtime mark compared against a 20 s window in onGpsStatusChanged to decide whether
     * a GPS fix is still fresh.
     */
    long	lastGpsFixTime;
    /**
     * Fix chosen by the poll. handleLocation reads this field rather than its parameter, and the
     * poll passes the same object. If no source yields a fix, it keeps the previous tick's value.
     */
    Location currentLocation;
    LocationManager locationManager;
    /**
     * Whether onGpsStatusChanged currently treats GPS as having a fix.
     */
    boolean gpsFixed;

    // Haversine distance in kilometres, added to the stored total distance
    private double haversineDistance(double lat1, double lng1, double lat2, double lng2)
    {
        // The segment length is added to the total saved in preferences, and the new total is
        // returned as a float, not the segment alone. handleLocation ignores the return value and
        // relies only on the saved total.
        double dLat = lat2 - lat1;
        float dist = 0;
        try {
            // Mean earth radius in kilometres, so c (an angle in radians) times this gives km
            // directly.
            double earthRadius = 6372.8;
            dLat = Math.toRadians(lat2 - lat1);
            double dLng = Math.toRadians(lng2 - lng1);
            lat1 = Math.toRadians(lat1);
            lat2 = Math.toRadians(lat2);

            // Worked example: 0.001 degrees of latitude at equal longitude gives dLat = 1.745e-5
            // rad, a = 7.6e-11, c = 1.745e-5, and a distance of 6372.8 * 1.745e-5 = 0.111 km,
            // about 111 m.
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLng / 2) * Math.sin(dLng / 2) * Math.cos(lat1) * Math.cos(lat2);
            double c = 2 * Math.asin(Math.sqrt(a));
            distanceKm =  earthRadius * c;
            dist = (float) (distanceKm);
            // Read-modify-write of the stored total. A throw here returns the segment alone, and a
            // throw before the cast returns 0.
            float disData =  PreferenceStore2.getTotalDistance(this);
            dist = dist + disData;
            PreferenceStore2.saveTotalDistance(dist, this);
        }catch (Exception e){
            e.printStackTrace();
        }

        return dist;
    }

    /**
     * Handed to the socket's emit call in handleLocation together with the event name
     * "connect_error".
     */
    private Emitter.Listener connectListener = new Emitter.Listener() {
         @Override
         public void call(Object... args) {

             new Thread(new Runnable() {
                 @Override
                 public void run() {
                     if (connection != null) {

                         if (!connection.connected()) {
                             Log.d("connected","connected error= "+connection.connected());

                         } else {
                             Log.d("connected","connected three= "+connection.connected());
                         }

                     }
                 }
             });
         }
    };


    /**
     * Joins all lines of the response without separators. An IOException partway through returns
     * the text read so far, and the JSON parse in the caller then decides whether that is usable.
     */
    private StringBuilder readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder response = new StringBuilder();

        reader = new BufferedReader(new InputStreamReader(in));
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Reverse-geocodes with a UK locale and saves the first result's first address line under
     * "Driver_locations_home". The Geocoder call blocks, so this is run from the upload's
     * background thread. An empty result list throws inside the try and leaves the previously
     * saved address in place.
     */
    private void saveAddress(double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(this, Locale.UK);
        try {
            List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);
            String userCurrentLocation = address.get(0).getAddressLine(0);

            PreferenceStore2.save("Driver_locations_home", "" + userCurrentLocation,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification under the given id, replacing any earlier one with the same id, then
     * plays the default notification sound. It also stores the manager in the field, and
     * cancelNotification relies on that field.
     */
    private void showNotification(int id, String message) {
        try {
            NotificationCompat.Builder bld = new NotificationCompat.Builder(
                    this,
                    "Bulls")
                    .setContentTitle("" + getResources().getString(R.string.app_name))
                    .setContentText("" + message)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentIntent((PendingIntent) null)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true);

            notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(id, bld.build());
            try {
                // A device without a default notification sound can give a null ringtone. The
                // NullPointerException is caught here, so the notification itself still stays
                // posted.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Check the gps is enabled or not.
    private boolean isGpsEnabled(Context context) {
        LocationManager myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Only an exact SUCCESS counts. Any other result, such as services missing or needing an
     * update, makes onCreate skip the API client, which then stays null.
     */
    private boolean isPlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    /**
     * Reads current system memory state for releaseMemoryIfLow.
     */
    private ActivityManager.MemoryInfo readMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) LocationUpdate.this.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    // Uploads the collected locations to the server in the background
    public class LocationUploadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the AsyncTask worker thread, so the network work in sendLocationUpdate stays off
         * the main thread. An empty locationLog skips the post entirely, so a poll with nothing
         * logged sends nothing.
         */
        protected Void uploadPendingLocations(Void... params) {
             if (!locationLog.equalsIgnoreCase("")) {
                releaseMemoryIfLow();
                sendLocationUpdate(PreferenceStore2.get("Id", LocationUpdate.this), PreferenceStore2.get("status", LocationUpdate.this), "");
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The whole background work is delegated to uploadPendingLocations.
            return uploadPendingLocations(params);
        }
    }

    // Posts the collected locations to the server and acts on the status it returns
    @SuppressLint("Wakelock")
    public String sendLocationUpdate(String id, String status, String deviceToken) {
        // Returns the raw response body, or an empty string when there is no network or the post
        // fails before a reply is read.
        String myResponse = "";
        try {
            //Checks for internet connection
            if (NetworkStatus.hasConnectedNetwork(this)) {
                // The log is copied and saved before it is cleared. The post reads the saved copy,
                // so points added by later polls cannot get into this post. A copy that was not
                // accepted (pendingLog is cleared on status 1 only) stays at the front.
                pendingLog = pendingLog + locationLog;
                PreferenceStore2.save("Driver_locations", pendingLog,this);
                // While the saved status is "F" the log is not cleared. In that status
                // handleLocation replaces the log with a single newest point on every tick instead
                // of appending.
                if (!(PreferenceStore2.get("status", this).equalsIgnoreCase("F"))) {
                    locationLog = "";
                }

                String fullUrl = "";
                // The endpoint is the configured base URL plus a fixed path, with the saved
                // language and the history type as query parameters.
                fullUrl = AppState.webBaseUrl + "mobilelocationhistoryapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", this) + "&type=driver_location_history";
                //This will be the parameter of the web service.
                JSONObject postData = new JSONObject();
                postData.put("driver_id", PreferenceStore2.get("Id", this));
                postData.put("trip_id", PreferenceStore2.get("trip_id", this));
                // Literal "null" text is stripped from the batch, so an entry saved as
                // "null12.5,77.6,..." is sent as "12.5,77.6,...".
                postData.put("locations", PreferenceStore2.get("Driver_locations", this).replace("null", ""));
                postData.put("status", PreferenceStore2.get("status", this));
                postData.put("travel_status", PreferenceStore2.get("travel_status", this));
                postData.put("device_token", "");
                postData.put("above_min_km", "" + AppState.vehicleTypeIndex);
                postData.put("speed", "" + speed);
                postData.put("accuracy", "" + accuracy);
                postData.put("last_update_time", "" + lastUpdateTime);

                if (!PreferenceStore2.get("Offline_distance_array", this).equals("")) {
                    // Points kept while offline go first, from this background thread: a handler
                    // on it would never run, as the thread has no running looper.
                    sendOfflineLocations();
                }

                // A plain POST of the JSON body as UTF-8 bytes. Reading the input stream waits for
                // the reply, and a non-JSON reply throws in the parse and lands in the outer
                // catch.
                URL url = new URL(fullUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                byte[] outputInBytes = postData.toString().getBytes("UTF-8");
                OutputStream os = urlConnection.getOutputStream();
                os.write(outputInBytes);
                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());
                StringBuilder response = readStream(in);
                myResponse = response.toString();
                JSONObject jData = new JSONObject(myResponse);
                Log.e("Info", "Datas :" + url + "\n" + postData + "\n" + jData);
                if (jData != null) {
                    //Response status will get from server.
                    if (jData.getInt("status") == 1) {
                        // Only status 1 clears the saved batch. On every other status, or a failed
                        // post, it is sent again ahead of the next points.
                        pendingLog = "";
                        PreferenceStore2.save("Driver_locations", "",this);
                        // During status "A" the reply carries the fare-related distance and the
                        // travelling time. If either key is missing, the inner catch keeps earlier
                        // values. Any other status resets the fare to 0.
                        if (PreferenceStore2.get("status", this).equals("A")) {
                            try {
                                AppState.fareAmount = jData.getDouble("distance");
                                AppState.elapsedTime = jData.getString("package_travelling_time");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppState.fareAmount = 0;
                        }
                        // Skipped while the position is zeroed, so a poor fix never overwrites the
                        // saved address.
                        if (latitude != 0 && longitude != 0) {
                            saveAddress(latitude, longitude);

                        }
                    }
                    // Status 1 is handled by the separate if above, and this chain starts fresh. A
                    // status 1 reply therefore also falls through to the last branch and sets
                    // booking_limit_reached to "no". Status 5 clears all notifications and opens
                    // NotificationAct with the whole reply.
                    if (jData.getInt("status") == 5) {
                        cancelNotification();
                        Intent intent = new Intent();
                        intent.putExtra("message", myResponse);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                                        | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        );
                        intent.setComponent(new ComponentName(this, NotificationAct.class));
                        startActivity(intent);

                    } else if (jData.getInt("status") == 7 || jData.getInt("status") == 10) {

                        try {
                            // The count is taken once before the loop, so the loop walks the stack
                            // as it was at that moment.
                            int cnt = AppState.activityStack.size();
                            if (cnt != 0) {
                                for (int i = 0; i < cnt; i++) {
                                    AppState.activityStack.get(i).finish();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        );
                        intent.setComponent(new ComponentName(getApplicationContext(), Taxi_Home_Activity.class));
                        startActivity(intent);

                        // jData is captured by the runnable and read again when it runs. The reset
                        // of session and preferences happens only inside it, after the home screen
                        // has been started.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    showNotification(7, jData.getString("message"));
                                    String message = jData.getString("message");
                                    BaseActivity.session.setStatus("F");
                                    PreferenceStore2.save("status", "F", LocationUpdate.this);
                                    BaseActivity.session.setTripId("");
                                    PreferenceStore2.save("trip_id", "",LocationUpdate.this);
                                    BaseActivity.session.setPassengerId("");
                                    BaseActivity.session.setPassengerName("");
                                    BaseActivity.session.setPassengerPhone("");
                                    BaseActivity.session.setPickupLocation("");
                                    BaseActivity.session.setDropLocation("");
                                    BaseActivity.session.setPickupLatitude("");
                                    BaseActivity.session.setPickupLongitude("");
                                    BaseActivity.session.setDropLatitude("");
                                    BaseActivity.session.setDropLongitude("");
                                    BaseActivity.session.setTripType("");

                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", message);
                                    intent.putExtras(bundle);
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent.setComponent(new ComponentName(getApplicationContext(), CanceltripAct.class));
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 100);

                    } else if(jData.getInt("status") == 15){

                        // Status 15 acts only when no trip id is saved: it stops the service,
                        // closes every tracked activity and opens the login screen with the
                        // server's message. While a trip id is set, the reply is ignored.
                        if(PreferenceStore2.get("trip_id", this).equalsIgnoreCase("")){
                            // stopSelf only asks the system to stop the service, so the rest of
                            // this branch still runs.
                            stopSelf();

                            int cnt = AppState.activityStack.size();
                            if (cnt != 0) {
                                for (int i = 0; i < cnt; i++) {
                                    AppState.activityStack.get(i).finish();
                                }
                            }
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("alert_message", jData.getString("message"));
                            intent.putExtras(bundle);
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                            );
                            intent.setComponent(new ComponentName(this, UserLoginAct.class));
                            startActivity(intent);
                        }

                    } else if (jData.getInt("status") == 11) {
                        cancelNotification();
                        showNotification(jData.getInt("status"), "" + jData.getString("message"));
                        Intent i = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("alert_message", jData.getString("message"));
                        bundle.putString("status",jData.getString("status"));
                        i.putExtras(bundle);
                        i.setAction(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                        i.setFlags(
                                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                        );
                        i.setComponent(new ComponentName(this, OngoingAct.class));
                        getApplication().startActivity(i);
                  } else if (jData.getInt("status") == 16) {
                        stopSelf();
                        String message = jData.getString("message");
                        Intent intent = new Intent();
                        intent.putExtra("message", message);
                        intent.putExtra("status", jData.getInt("status"));
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                        );
                        intent.setComponent(new ComponentName(this, CanceltripAct.class));
                        startActivity(intent);
                    } else if (jData.getInt("status") == -4 || jData.getInt("status") == -3) {
                        if (PreferenceStore2.get("status", this).equalsIgnoreCase("F")) {
                            //Gets current time for location
                            DateFormat df = DateFormat.getTimeInstance();
                            String gmtTime = df.format(new Date());
                            locationLog = latitude + "," + longitude + "," + speed + "," + accuracy + "," + gmtTime + "|";
                        }
                    } else if (jData.getInt("status") == 18) {
                        try {
                            AppState.waitingTimerState = 1;
                            PreferenceStore2.save("speedwaiting", "", this);
                            PreferenceStore2.setWaitingTime(0L, this);
                            stopService(new Intent(this, WaitingTimerRun.class));
                            int cnt = AppState.activityStack.size();
                            if (cnt != 0) {
                                for (int i = 0; i < cnt; i++) {
                                    AppState.activityStack.get(i).finish();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(
                                Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                        );
                        intent.setComponent(new ComponentName(getApplicationContext(), Taxi_Home_Activity.class));
                        startActivity(intent);

                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    showNotification(11, "" + jData.getString("message"));
                                    String message = jData.getString("message");
                                    BaseActivity.session.setStatus("F");
                                    PreferenceStore2.save("status", "F", LocationUpdate.this);
                                    BaseActivity.session.setTripId("");
                                    PreferenceStore2.save("trip_id", "", LocationUpdate.this);
                                    BaseActivity.session.setPassengerId("");
                                    BaseActivity.session.setPassengerName("");
                                    BaseActivity.session.setPassengerPhone("");
                                    BaseActivity.session.setPickupLocation("");
                                    BaseActivity.session.setDropLocation("");
                                    BaseActivity.session.setPickupLatitude("");
                                    BaseActivity.session.setPickupLongitude("");
                                    BaseActivity.session.setDropLatitude("");
                                    BaseActivity.session.setDropLongitude("");
                                    BaseActivity.session.setTripType("");
                                    PreferenceStore2.save("travel_status", "", LocationUpdate.this);
                                    AppState.travelStatus = "";
                                    // A reply without a "detail" array throws here, after the
                                    // session has already been cleared. The catch then skips only
                                    // the screen change.
                                    JSONObject tripDetail = jData.getJSONArray("detail").getJSONObject(0);

                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", message);
                                    bundle.putString("TRIP_DETAILS", tripDetail.toString());
                                    intent.putExtras(bundle);
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent.setComponent(new ComponentName(getApplicationContext(), CompleteTripByAdminAct.class));
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 100);
                    } else if (jData.getInt("status") == 25) {
                        try {
                            PreferenceStore2.save("booking_limit_reached", "yes", this);

                            Intent i;
                            Bundle bundle;
                            if (!(PreferenceStore2.get("is_already_shown", this).equals(""))) {
                                // The alert is shown only once
                                if (!PreferenceStore2.get("is_already_shown", this).equalsIgnoreCase("true")) {
                                    PreferenceStore2.save("is_already_shown", "true", this);
                                    i = new Intent();
                                    bundle = new Bundle();
                                    bundle.putString("alert_message", "" + jData.getString("message"));
                                    bundle.putString("status", jData.getString("status"));
                                    i.putExtras(bundle);
                                    i.setAction(Intent.ACTION_MAIN);
                                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                                    i.setFlags(
                                            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                    );
                                    i.setComponent(new ComponentName(LocationUpdate.this, Taxi_Home_Activity.class));
                                    getApplication().startActivity(i);
                                }
                            } else {
                                PreferenceStore2.save("is_already_shown", "true", this);

                                i = new Intent();
                                bundle = new Bundle();
                                bundle.putString("alert_message", "" + jData.getString("message"));
                                bundle.putString("status", jData.getString("status"));
                                i.putExtras(bundle);
                                i.setAction(Intent.ACTION_MAIN);
                                i.addCategory(Intent.CATEGORY_LAUNCHER);
                                i.setFlags(
                                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                                        );
                                i.setComponent(new ComponentName(LocationUpdate.this, Taxi_Home_Activity.class));
                                getApplication().startActivity(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (jData.getInt("status") == 30) {

                        showNotification(jData.getInt("status"), "" + jData.getString("message"));
                        try {
                            Intent i = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("alert_message", "" + jData.getString("message"));
                            bundle.putString("status", jData.getString("status"));
                            i.putExtras(bundle);
                            i.setAction(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_LAUNCHER);
                            i.setFlags(
                                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                            );
                            i.setComponent(new ComponentName(this, OngoingAct.class));
                            getApplication().startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (jData.getInt("status") == 31) {

                        AppState.isTripActive = true;
                        AppState.packageTimeoutMessage = "" + jData.getString("message");
                        showNotification(jData.getInt("status"), "" + jData.getString("message"));
                    } else if (jData.getInt("status") != 25) {
                        PreferenceStore2.save("booking_limit_reached", "no", this);
                    }
                }
                //If Response is null
                else {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(LocationUpdate.this, "Internet Connection Failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {

                // With no network, a point is appended with local time text in status "A" (if the
                // position is non-zero) or in status "F". The batch copied into pendingLog earlier
                // stays saved for the next post.
                if (PreferenceStore2.get("status", this).equalsIgnoreCase("A")) {

                    if (latitude != 0 && longitude != 0) {
                        // The Geocoder may need the network, so this call can fail while offline.
                        // The failure is caught inside saveAddress.
                        saveAddress(latitude, longitude);
                        //Gets current time for location
                        DateFormat df = DateFormat.getTimeInstance();
                        String gmtTime = df.format(new Date());

                        locationLog = locationLog + latitude + "," + longitude + "," + speed + "," + accuracy + "," + gmtTime + "|";

                    }
                }

                //Status and location will be saved for offline purpose.
                if (PreferenceStore2.get("status", this).equalsIgnoreCase("F")) {
                    //Gets current time for location
                    DateFormat df = DateFormat.getTimeInstance();
                    String gmtTime = df.format(new Date());

                    locationLog = locationLog + latitude + "," + longitude + "," + speed + "," + accuracy + "," + gmtTime + "|";
                }
                // The dialog is built on the main thread through mainHandler because this method
                // runs on the upload worker thread.
                mainHandler.post(new Runnable() {
                    public void run() {
                        showDialog(
                                LocationUpdate.this,
                                getResources().getString(R.string.message) + "",
                                getResources().getString(R.string.net_connection_failed) + "",
                                getResources().getString(R.string.ok) + "",
                                ""
                        );
                    }
                });
            }
            PreferenceStore2.save("status", PreferenceStore2.get("status", this), this);
        } catch (Exception e) {
            e.printStackTrace();
            mainHandler.post(new Runnable() {
                public void run() {
                    showDialog(
                            LocationUpdate.this,
                            getResources().getString(R.string.message) + "",
                            getResources().getString(R.string.update_location_failed) + "",
                            getResources().getString(R.string.ok) + "",
                            ""
                    );
                }
            });
        }
        return myResponse;
    }

    /**
     * Does nothing until showNotification has run once, because the manager field is only set
     * there.
     */
    public void cancelNotification() {
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    /**
     * One button with no click action. A failure to build or show the dialog is caught and
     * printed, so callers never see it.
     */
    public void showDialog(Context context, String title, String message, String yes, String no) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(title + "");
            builder.setTitle(title + "");
            builder.setMessage(message + "");
            builder.setPositiveButton(yes + "", null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleLocation(Location location) {
        try {

            // A null currentLocation throws here and the catch ends the tick. The static position
            // is then left as it was.
            speed = currentLocation.getSpeed();
            System.out.println("Current Latitude : " + currentLocation.getLatitude() + " Longitide : " + currentLocation.getLongitude() + " \n Provider - " + currentLocation.getProvider());

            // The raw latitude, longitude, accuracy and fix time go in, and the filtered values
            // are read back below.
            locationFilter.process(currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getAccuracy(), currentLocation.getTime());
            // Filtered values are accepted only below 200 m. For example, a filter accuracy of 250
            // zeroes latitude and longitude, so nothing is logged or geocoded this tick while
            // accuracy keeps its last accepted value.
            if (locationFilter.getAccuracy() < 200) {
            latitude = locationFilter.getLatitude();
            longitude = locationFilter.getLongitude();
            accuracy = locationFilter.getAccuracy();
            }
else{
            latitude = 0;
            longitude = 0;
            }

            // While "ontrip" is "start", every poll fetches the application socket, connects it,
            // publishes it to SocketEmitter and emits the current position. This happens every 5
            // s, even when the position is zeroed.
            if (PreferenceStore2.get("ontrip", this).equals("start")) {
                connection = ((AppController) getApplication()).getSocket();
                connection.emit("connect_error", connectListener);
                connection.connect();
                SocketEmitter.socket = connection;
                SocketEmitter.emitDriverLocation(this, connection, latitude, longitude);

            }

            //Gets current time for location
            SimpleDateFormat calendar = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date dt = new Date();
            DateFormat df = DateFormat.getTimeInstance();

            // save local update time
            lastUpdateTime = df.format(new Date());


            if (latitude != 0 && longitude != 0) {

                if(PreferenceStore2.get("status",this).equalsIgnoreCase("A")) {
                    if (accuracyState == 0) {
                        if (currentLocation.getSpeed() > 0 && accuracy <= 100) {

                            // Moving with accuracy of 100 m or better appends the real point, with
                            // its fix time and whether it has a speed. Example entry:
                            // "12.5,77.6,3.2,8.0,<fix time>,true|".
                            locationLog = locationLog + latitude + "," + longitude + "," + speed + "," + accuracy + "," + currentLocation.getTime() + "," + currentLocation.hasSpeed() + "|";
                                // Offline, the whole growing log overwrites the stored offline
                                // batch. sendOfflineLocations posts that batch later and clears it
                                // only on status 1.
                                if(!NetworkStatus.hasConnectedNetwork(this)){
                                    PreferenceStore2.save("Offline_distance_array",locationLog,this);
                                }

                            //DISTANCE Calculation for previous and current locations

                            if (previousLatitude != 0 && previousLongitude != 0) {
                                haversineDistance(previousLatitude, previousLongitude, latitude, longitude);
                            }

                            previousLatitude = latitude;
                            previousLongitude = longitude;
                        }else{
                            // Stationary or inaccurate: the previous point is repeated with the
                            // current speed and accuracy. The server still gets a point this tick,
                            // and the distance total is not changed.
                            if (previousLatitude != 0 && previousLongitude != 0) {

                                locationLog = locationLog + previousLatitude + "," + previousLongitude + "," + speed + "," + accuracy + "," + currentLocation.getTime() + "," + currentLocation.hasSpeed() + "|";
                                if(!NetworkStatus.hasConnectedNetwork(this)) {
                                    PreferenceStore2.save("Offline_distance_array", locationLog, this);
                                }

                            }else{
                                // Without a previous point, only a fix of 100 m or better seeds
                                // one, so a poor first fix does not become the start of the first
                                // segment.
                                if (accuracy<=100){
                                    previousLatitude = latitude;
                                    previousLongitude = longitude;
                                }
                            }

                        }
                    } else {
                        // While logging is paused, the state is recomputed from accuracy: above
                        // 100 keeps it paused (1) and 100 or below resumes logging on the next
                        // tick (0).
                        if (accuracy>100) {
                            accuracyState = 1;
                        }else{
                            accuracyState = 0;
                        }

                    }
                } else {
                    // Outside status "A" the log holds only this newest point, with bearing added.
                    // The previous point also moves, so no distance is added between trips.
                    locationLog = latitude + "," + longitude + "," + speed + "," + accuracy + "," + currentLocation.getTime() + "," + currentLocation.hasSpeed() + "," + currentLocation.getBearing() + "|";

                    previousLatitude = latitude;
                    previousLongitude = longitude;
                    System.out.println(locationLog);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Fused updates are requested first, then the last fused location is read as an
            // immediate starting point.
            startLocationUpdates();

            try {
                lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A last location within 100 m sets the static position directly, bypassing the
            // filter, and replaces the log with that single point.
            if (lastKnownLocation != null && isPlayServicesAvailable() && (lastKnownLocation.getAccuracy() <= 100)) {
                latitude = lastKnownLocation.getLatitude();
                longitude = lastKnownLocation.getLongitude();
                if(latitude!=0 && longitude!=0) {

                       if (PreferenceStore2.get("status", this).equalsIgnoreCase("A")) {
                        locationLog = latitude + "," + longitude + "," + speed + "," + lastKnownLocation.getAccuracy() + "," + lastKnownLocation.getTime() + "|";


                    } else {
                        locationLog = latitude + "," + longitude + "," + speed + "," + lastKnownLocation.getAccuracy() + "," + lastKnownLocation.getTime() + "|";

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Failures are ignored. The client stays disconnected until onStartCommand or
     * onConnectionSuspended calls connect again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The client carries only the location API and reports connection events back to this service.
     * onConnected then starts the fused updates.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Requests updates only on a connected client. onConnected is the caller, so the request goes
     * out as soon as the connection exists.
     */
    protected void startLocationUpdates() {
        try {
            if (apiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        try {
            // Reconnecting leads back to onConnected, which registers the fused updates again.
            apiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes this service as the fused listener, then tries to send any stored offline batch,
     * off the main thread.
     */
    protected void stopLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendOfflineLocations();
                }
            }).start();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the stored offline batch with the same body shape as a regular update. It runs the
     * network call on the caller's thread: the upload worker, or the thread started in
     * stopLocationUpdates.
     */
    protected void sendOfflineLocations(){
        try {
            if (!PreferenceStore2.get("Offline_distance_array", this).equals("")) {

                String fullUrl = "";
                fullUrl = AppState.webBaseUrl + "mobilelocationhistoryapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", this) + "&type=driver_location_history";
                //This will be the parameter of the web service.
                JSONObject postData = new JSONObject();
                postData.put("driver_id", PreferenceStore2.get("Id", this));
                postData.put("trip_id", PreferenceStore2.get("trip_id", this));
                postData.put("locations", PreferenceStore2.get("Offline_distance_array", this).replace("null", ""));
                postData.put("status", PreferenceStore2.get("status", this));
                postData.put("travel_status", PreferenceStore2.get("travel_status", this));
                postData.put("device_token", "");
                postData.put("above_min_km", "" + AppState.vehicleTypeIndex);
                postData.put("speed", "" + speed);
                postData.put("accuracy", "" + accuracy);
                postData.put("last_update_time", "" + lastUpdateTime);


                URL url = new URL(fullUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                byte[] outputInBytes = postData.toString().getBytes("UTF-8");
                OutputStream os = urlConnection.getOutputStream();
                os.write(outputInBytes);
                InputStream in = new BufferedInputStream(
                        urlConnection.getInputStream());
                StringBuilder response = readStream(in);
                String myResponse = response.toString();
                JSONObject jData = new JSONObject(myResponse);
                if (jData != null) {
                    //Response status will get from server.
                    if (jData.getInt("status") == 1) {

                            PreferenceStore2.save("Offline_distance_array","",this);
                        try {
                            AppState.fareAmount = jData.getDouble("distance");
                            AppState.elapsedTime = jData.getString("package_travelling_time");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @SuppressLint("Wakelock")
    @Override
    public void onCreate() {

        super.onCreate();

        try {
            if (apiClient != null) {
                apiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = this;
        // Bound to the thread running onCreate, which is the main thread. UI work posted from the
        // timer and upload threads therefore runs there.
        mainHandler = new Handler();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without Play services there is no client or fused request. The poll then works from the
        // providers' last known fixes, and requestLocationSettings does nothing.
        if (isPlayServicesAvailable()) {
            buildApiClient();
            locationRequest = LocationRequest.create();

            locationRequest.setInterval(2000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setFastestInterval(1000L);
        }

        try {
            // First run after 1 ms, then every 5000 ms. The timer thread does no location work
            // itself and only posts to mainHandler.
            pollTimer.scheduleAtFixedRate(
                    new LocationPollTask(),
                    1,
                    5000
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        // startService returns null when ForegroundEnablingService cannot be found, and creation
        // then fails with this exception.
        ComponentName serviceComponent = startService(new Intent(this, ForegroundEnablingService.class));
        if (serviceComponent == null) {
            throw new RuntimeException("Couldn't find " + ForegroundEnablingService.class.getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so that no poll queues a new upload. The fused listener is
        // then removed and the offline batch is flushed on a new thread.
        try {
            pollTimer.cancel();
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onGpsStatusChanged(int event)
    {
        switch(event)
        {
            // On a stop event, a short toast is shown only if the GPS provider is disabled.
            case GpsStatus.GPS_EVENT_STOPPED:
                Log.i("GPS", "Stopped");
                if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    Toast.makeText(this,"GPS ",Toast.LENGTH_SHORT).show();
                }
                break;
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                Log.i("GPS", "First Fix/ Refix");
                gpsFixed = true;
                break;
            // Satellite events are used only once a GPS fix exists. A last fix newer than 20 s
            // means GPS is fixed, and an older one means the fix is lost.
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                if(gpsLocation!=null){
                    if(SystemClock.elapsedRealtime() - lastGpsFixTime < 20000) // less than 20 seconds since last fix
                    {
                        if(!gpsFixed) // wasn't fixed, but now is
                        {
                            Log.i("GPS", "Fix Acquired");
                            gpsFixed = true;
                        }
                    }
                    else // hadn't had a fix in the last 20 seconds (assume lost or none)
                    {
                        if(gpsFixed) // was fixed, but now lost fix
                        {
                            Log.i("GPS", "Fix Lost (expired)");
                            // Without fine or coarse permission this returns early. gpsFixed then
                            // stays true, so the next stale satellite event tries again.
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // Registers this service with the GPS provider every 2000 ms or 10 m.
                            // The fixes arrive in onLocationChanged and are picked up by the next
                            // poll.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,2000 ,10, this);
                        }
                        gpsFixed = false;
                    }
                }
                break;
        }
    }

    // Every run picks the freshest location, handles it and uploads the collected locations
    @SuppressLint("MissingPermission")
    class LocationPollTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the timer thread and only decides which runnable to post to the main thread.
            // With GPS enabled it posts the poll; with GPS disabled it posts the settings check.
            mainHandler.post(isGpsEnabled(LocationUpdate.this) ? new Runnable() {
                public void run() {
                    LocationManager lm = (LocationManager)LocationUpdate.this.getSystemService(Context.LOCATION_SERVICE);
                    if (lm != null) {

                        networkLocation =
                                lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        gpsLocation =lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    }
                    // Order of preference: fused update, then GPS last known, then network last
                    // known, each only with a non-zero latitude. For example, with no fused fix
                    // and a GPS latitude of 0, the network fix is used.
                    if (latestLocation != null && latestLocation.getLatitude() != 0)
                        currentLocation = latestLocation;
                    else
                    if (gpsLocation != null && gpsLocation.getLatitude() != 0)
                        currentLocation = gpsLocation;
                    else
                    if (networkLocation != null && networkLocation.getLatitude() != 0)
                        currentLocation = networkLocation;
                    try {
                        handleLocation(currentLocation);
                        // Cleared after handling, so the next tick uses a fresh fused fix or falls
                        // back to the providers.
                        latestLocation = null;
                        Settings.System.getInt(getContentResolver(),
                                Settings.System.AUTO_TIME, 0);
	                    // GPS may have been switched off since the check on the timer thread. In
	                    // that case logging pauses and an upload is queued only if something is
	                    // already logged.
	                    if (!isGpsEnabled(LocationUpdate.this)) {
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    accuracyState = 1;
                                    if(!locationLog.equalsIgnoreCase("")) {

                                        new LocationUploadTask().execute();

                                    }
                                }
                            });
                        } else {
                            accuracyState = 0;
                                    // execute() queues the task on AsyncTask's default serial
                                    // executor, so a slow post delays later uploads rather than
                                    // overlapping them. The task itself skips the post when the
                                    // log is empty.
                                    new LocationUploadTask().execute();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (ExceptionInInitializerError e) {
                        e.printStackTrace();
                    }
                }
            } : new Runnable() {
                public void run() {
                    requestLocationSettings();
                }
            });


        }
    }

    /**
     * Asks the VM for finalization and collection only when the system reports low memory. It is
     * called before each upload.
     */
    public void releaseMemoryIfLow() {
        try {
            if (readMemoryInfo().lowMemory) {
                System.runFinalization();
                Runtime.getRuntime().gc();
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored. The fix is only stored here and handled on the next poll, so at
        // most one fix per 5 s is used.
        if (location != null) {
            latestLocation = location;
        }
    }



    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Each start command reconnects an existing client. On the first creation the client is built
     * in onCreate, which runs before this.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (apiClient != null) {
                apiClient.connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs each poll while GPS is off, and only with a connected client and fine-location
     * permission. It takes the last fused location and requests 3 s updates.
     */
    public void requestLocationSettings() {
        if (apiClient != null && apiClient.isConnected()) {
            if (ActivityCompat.checkSelfPermission(LocationUpdate.this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
                latestLocation = LocationServices.FusedLocationApi.getLastLocation(
                        apiClient
                );
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setInterval(3 * 1000L);
                locationRequest.setFastestInterval(3 * 1000L);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                // Asks the settings check to always show its prompt. The result is used only to
                // refresh the last known location.
                builder.setAlwaysShow(true);

                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

                LocationServices.SettingsApi.checkLocationSettings(apiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult result) {
                        int statusCode = result.getStatus().getStatusCode();
                        // Only a satisfied location setting refreshes the last known location
                        if (statusCode == LocationSettingsStatusCodes.SUCCESS) {
                            if (ActivityCompat.checkSelfPermission(LocationUpdate.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                latestLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started service only, so binding returns no interface.
        return null;
    }
}
