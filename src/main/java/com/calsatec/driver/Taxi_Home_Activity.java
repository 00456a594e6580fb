/*
 * Runs the driver's home screen: a map that follows the device location, a wallet balance bar, a
 * one-line top alert, a shift IN/OUT checkbox and links to other screens. initViews finds the
 * views, builds the location client and request, asks for the map and schedules a statistics load.
 * onStart connects the client, and onConnected then starts location updates that keep the camera
 * on the driver. StatisticsLoader fetches the wallet and its balance thresholds, which drive the
 * top alert, a low-balance dialog and the bar, while ShiftStatusUpdater sends each checkbox toggle
 * and reverts it on failure. Shift and trip state is shared through PreferenceStore2 keys such as
 * shift_status, Shiftupdate_Id, trip_id and travel_status, which onResume reads again on each
 * return.
 */
package com.calsatec.driver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calsatec.driver.data.MapWrapperLayout;
import com.calsatec.driver.mapdata.TouchableMapFragment;
import com.calsatec.driver.service.LocationUpdate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;

import java.util.List;
import java.util.Locale;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.BaseActivity;
import unnamed.AppState;
import unnamed.ApiCallback;
import unnamed.MapIdleDetector;
import unnamed.ApiJsonTask;
import unnamed.ProgressHelper;
import unnamed.ViewStyler;
import unnamed.PreferenceStore2;
import unnamed.SideMenuBinder;
import com.google.android.gms.common.api.GoogleApiClient;

public class Taxi_Home_Activity extends BaseActivity implements LocationListener, OnMapReadyCallback,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    TextView statisticsText, myJobsText, deductionHistoryText, rechargeHistoryText, earningText, rechargeButton,
            profileText, seekbarValueText;
    String currentWalletAmount;
    SeekBar rechargeSeekBar;
    /**
     * Parsed from current_wallet_amount. It stays 0 until the first successful statistics reply
     * and drives the alert text, the low-balance dialog and the bar.
     */
    float walletAmount;
    CheckBox shiftCheckBox;
    /**
     * The bar's maximum of 100 makes its progress a percentage of highBalanceFrom.
     */
    int seekbarMax = 100;
    /**
     * These thresholds come from balance_settings in the statistics reply. balancePercent is
     * walletAmount / highBalanceFrom * 100, plus 5 in the red band.
     */
    float balancePercent, lowBalanceTo, mediumBalanceFrom, highBalanceFrom;
    /**
     * Stays at -10 until the server sends DRIVER_LOW_BALANCE_TRIP_LIMIT, so with the initial
     * wallet of 0 the low-balance alert is not shown before the first reply.
     */
    float lowBalanceTripLimit = -10F;
    private TextView titleText;
    private LocationRequest locationRequest;
    private String alertMessage;
    /**
     * This 20 s value is also the delay before the first statistics load in initViews.
     */
    private static int locationIntervalMs = 1000 * 20;
    /**
     * Updates may arrive as often as every 10 s when other clients ask for location.
     */
    private static int fastestIntervalMs = 1000 * 10;
    /**
     * An update is delivered only after a move of at least 50 m.
     */
    private static int minDisplacementMeters = 50;
    private GoogleApiClient apiClient;
    LatLng currentLatLng;
    private RelativeLayout mapSupportLayout;
    private TextView noDataText;
    /**
     * Set by the first back press and cleared 10 s later; a second press inside that window leaves
     * the app.
     */
    private boolean exitPending;
    private TextView topAlertText;
    private MapWrapperLayout mapWrapperLayout;
    private Location lastLocation;
    ImageView myLocationIcon;
    private GoogleMap googleMap;
    /**
     * Starts at 16.5 and is then read back from the camera on each location update, so a zoom the
     * user picked is kept when the camera follows.
     */
    private float mapZoom = 16.5f;
    private boolean followLocation = true;
    private TouchableMapFragment mapFragment;
    /**
     * These stay at 0 until the first onLocationChanged, so the my-location button moves the
     * camera to 0,0 before any fix arrives.
     */
    private double currentLatitude = 0;
    private double currentLongitude = 0;
    /**
     * Shown after each successful statistics reply and after a confirmed shift IN, and dismissed
     * after a confirmed shift OUT.
     */
    private ProgressHelper alertHelper = new ProgressHelper();
    private Bundle intentExtras = new Bundle();
    /**
     * Holds the state sent by the last toggle, so each failure path can set the checkbox back to
     * the opposite value.
     */
    private String shiftStatus = "OUT";
    protected boolean isPlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        try {
            googleMap = map;
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (status == ConnectionResult.SUCCESS) {
                mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
                // 59 dp is turned into pixels for the device density before it is passed as the
                // wrapper's offset.
                mapWrapperLayout.setProjectionAndOffset(googleMap, dpToPx(this, 59));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(true);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.setMyLocationEnabled(false);
                // The 120 px bottom padding moves the map's centre point and controls up by that
                // amount.
                googleMap.setPadding(0, 0, 0, 120);
                // 1 = normal map type
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mapSupportLayout.setVisibility(View.VISIBLE);
                // A missing style resource is ignored and the map keeps its default look.
                try{
                    MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_json);
                    map.setMapStyle(mapStyleOptions);
                }
                catch (Resources.NotFoundException e){ }
                noDataText.setVisibility(View.GONE);
                System.err.println("animate camera:" + currentLatitude + "lng" + currentLongitude);
                // The first camera target is read from the static fields of LocationUpdate, not
                // from currentLatitude and currentLongitude, which may still be 0 here.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LocationUpdate.latitude, LocationUpdate.longitude), mapZoom));
                // All four callbacks of this detector only log the map's movement state.
                new MapIdleDetector(map, mapFragment,this) {
                    @Override
                    public void onMoveStart() {
                        System.out.println("MapStateListener calling : onMapTouched()");
                    }

                    @Override
                    public void onMoveEnd() {
                        System.out.println("MapStateListener calling : onMapReleased()");
                    }

                    @Override
                    public void onIdleEnd() {
                        System.out.println("MapStateListener calling : onMapUnsettled()");
                    }

                    @Override
                    public void onIdle() {
                        System.out.println("MapStateListener calling : onMapSettled()");
                    }
                };


            } else {
                mapSupportLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                noDataText.setText("" + getResources().getString(R.string.device_not_support_map));

            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAddressFromLocation(double latitude, double longitude) {
        // Reverse-geocodes one result with the UK locale. An empty result list makes get(0) throw,
        // and that exception is caught and printed like any geocoder failure.
        Geocoder geocoder = new Geocoder(this, Locale.UK);
        List<Address> listAddresses;
        try {
            listAddresses = geocoder.getFromLocation(latitude, longitude, 1);
            listAddresses.get(0).getAddressLine(0);
            listAddresses.get(0).getAddressLine(1);
            listAddresses.get(0).getAddressLine(2);
            new LatLng(latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel; for example, 59 dp at density 2.75 gives 162.25 + 0.5 =
        // 162.75, cast to 162.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            requestLocationUpdates();
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            // The camera jumps (moveCamera, no animation) to the last known fix only when
            // services, network and a fix are all present. If onMapReady has not yet set
            // googleMap, the call throws into the catch below and the camera is left as is.
            if (isPlayServicesAvailable() && isNetworkAvailable() && lastLocation != null) {
                currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                updateAddressFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, mapZoom));

            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public int getLayoutId() {
        // prepareLayout runs here each time the layout id is asked for, and again in onResume.
        prepareLayout();
        return R.layout.activity_taxi_home;
    }

    @Override
    public void initViews() {
        // Registers this screen in the shared AppState and marks it as the current trip state.
        AppState.activityStack.add(this);
        AppState.appContext = this;
        AppState.tripStatus = "Taxi_Home_Activity";
        new SideMenuBinder(this, null);
        titleText = (TextView) findViewById(R.id.titleTxt);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.lbl_auto_taxi);

        // getExtras returns null when the intent carries no extras, so alertMessage then stays
        // null and no dialog is shown.
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            alertMessage = intentExtras.getString("alert_message");
            System.err.println("oncreate called....." + alertMessage);
            Log.e(logTag, "alertmessage " + alertMessage);
        }

        if (alertMessage != null && alertMessage.length() != 0) {
            // Any pushed message is shown except this exact low-balance text, compared without
            // case; low wallets are instead shown by the dialog in StatisticsLoader.onResult.
            if (!alertMessage.equalsIgnoreCase("You have low balance in your account. Please Recharge."))
                showAlertDialog(this, "" + getResources().getString(R.string.message), "" + alertMessage,
                        "" + getResources().getString(R.string.ok), "");
        }
        statisticsText = (TextView) findViewById(R.id.txtstatistics);
        profileText = (TextView) findViewById(R.id.txtprofile);
        myJobsText = (TextView) findViewById(R.id.txtmyjobs);
        deductionHistoryText = (TextView) findViewById(R.id.txtdeduction_history);
        rechargeHistoryText = (TextView) findViewById(R.id.txtrechargehistory);
        earningText = (TextView) findViewById(R.id.txtearning);
        rechargeButton = (TextView) findViewById(R.id.rechargeButton);
        rechargeSeekBar = (SeekBar) findViewById(R.id.seekbarRecharge);
        shiftCheckBox = (CheckBox) findViewById(R.id.chkshift);
        seekbarValueText = (TextView) findViewById(R.id.seekbar_value);
        mapSupportLayout = (RelativeLayout) findViewById(R.id.mapsupport_lay);
        noDataText = (TextView) findViewById(R.id.nodataTxt);
        topAlertText = (TextView) findViewById(R.id.tv_topAlertView);
        myLocationIcon = (ImageView) findViewById(R.id.mylocationIcon);
        ViewStyler.applyStyle(this, rechargeButton);
        ViewStyler.applyStyle(this, topAlertText);
        ViewStyler.applyStyle(this, statisticsText);
        ViewStyler.applyStyle(this, profileText);
        ViewStyler.applyStyle(this, myJobsText);
        ViewStyler.applyStyle(this, deductionHistoryText);
        ViewStyler.applyStyle(this, rechargeHistoryText);
        ViewStyler.applyStyle(this, earningText);
        ViewStyler.applyStyle(this, seekbarValueText);
        // Without Play services apiClient stays null, and onStart, requestLocationUpdates and
        // onDestroy all skip it.
        if (isPlayServicesAvailable()) {
            buildApiClient();
            locationRequest = new LocationRequest();
            locationRequest.setInterval(locationIntervalMs);
            locationRequest.setFastestInterval(fastestIntervalMs);
            // 102 = balanced power accuracy
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            locationRequest.setSmallestDisplacement(minDisplacementMeters);
            // The client was only just built and is not connected, so this call does nothing; the
            // real request is made in onConnected.
            requestLocationUpdates();
        }
        // Statistics are loaded after a 20 s delay. onResume also loads them at once when no trip
        // is active, so a fresh start makes two requests.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new StatisticsLoader("0");
            }
        }, locationIntervalMs);
        // The exact value "IN" checks the box here; onResume then calls refreshShiftState, which
        // compares without case and also needs a stored Shiftupdate_Id.
        if (PreferenceStore2.get("shift_status", this).equals("IN"))
            shiftCheckBox.setChecked(true);
        else
            shiftCheckBox.setChecked(false);

        try {
            GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map callback arrives later in onMapReady; a missing or differently typed
            // fragment throws into the catch and leaves the map unset.
            mapFragment.getMapAsync((OnMapReadyCallback) this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the seekbar only displays the balance and ignores touches
        rechargeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Each of these views is sent to onClick, which switches on the view id.
        myLocationIcon.setOnClickListener(this);
        statisticsText.setOnClickListener(this);
        myJobsText.setOnClickListener(this);
        deductionHistoryText.setOnClickListener(this);
        rechargeHistoryText.setOnClickListener(this);
        earningText.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        profileText.setOnClickListener(this);
        shiftCheckBox.setOnClickListener(this);

    }

    /**
     * Sends the statistics request as soon as it is constructed and handles the reply in onResult,
     * which fills the wallet fields and refreshes the alert, dialog and bar.
     */
    class StatisticsLoader implements ApiCallback {
        public StatisticsLoader(String periods) {
            try {
                String driverId = PreferenceStore2.get("Id", Taxi_Home_Activity.this);
                JSONObject json = new JSONObject();
                json.put("driver_id", driverId);
                // The period is "0" with empty start and end dates in every call made from this
                // screen.
                json.put("period", periods);
                json.put("startDate", "");
                json.put("endDate", "");
                String versionCode = PreferenceStore2.get("Lang", getApplicationContext());
                String statisticsUrl = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + versionCode
                        + "&type=driver_statistics";

                // When offline no request is sent, and a message dialog uses the new_ride string.
                if (isNetworkAvailable()) {
                    new ApiJsonTask(Taxi_Home_Activity.this, this, json, false).execute(statisticsUrl);
                } else {
                    showAlertDialog(Taxi_Home_Activity.this, "" + getResources().getString(R.string.message),
                            "" + getResources().getString(R.string.new_ride),
                            "" + getResources().getString(R.string.ok), "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(boolean success, final String result) {
            try {
                if (success) {
                    JSONObject json = new JSONObject(result);
                    int status = json.getInt("status");
                    if (status == 1) {
                        JSONObject data = json.getJSONObject("detail");
                        currentWalletAmount = data.getString("current_wallet_amount");
                        // A non-numeric amount throws NumberFormatException. The outer catch then
                        // skips the balance settings, the wallet bar and alertHelper.show.
                        walletAmount = Float.parseFloat(currentWalletAmount);
                        // The stored shift_status is replaced by the server's value, which the
                        // next refreshShiftState applies to the checkbox.
                        PreferenceStore2.save("shift_status", data.getString("shift_status"), Taxi_Home_Activity.this);
                        JSONObject balSettings = data.getJSONObject("balance_settings");
                        lowBalanceTo = Float.parseFloat(balSettings.getString("low_balance_to"));
                        mediumBalanceFrom = Float.parseFloat(balSettings.getString("medium_balance_from"));
                        highBalanceFrom = Float.parseFloat(balSettings.getString("high_balance_from"));
                        lowBalanceTripLimit = Float.parseFloat(balSettings.getString("DRIVER_LOW_BALANCE_TRIP_LIMIT"));
                        // With the wallet and its limit known, the alert's text and visibility are
                        // worked out again from all that it shows.
                        updateTopAlert();
                        // A new non-cancelable dialog is built on each reply that finds the wallet
                        // at or below low_balance_to.
                        if (walletAmount <= lowBalanceTo) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Taxi_Home_Activity.this);
                            builder.setTitle("Low Balance");
                            builder.setMessage("You have low balance in your Account. Please Recharge.");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setCancelable(false);
                            AlertDialog alert = builder.create();
                            if (alert != null) {
                                if (!alert.isShowing())
                                    alert.show();
                            }
                        }
                        // For example, a wallet of 250 with high_balance_from 500 gives 50. Float
                        // division never throws: a high_balance_from of 0 gives infinity, or NaN
                        // for a zero wallet.
                        balancePercent = (walletAmount / highBalanceFrom) * 100;
                        updateWalletProgress();

                    } else {
                        showAlertDialog(Taxi_Home_Activity.this, "" + getResources().getString(R.string.message), "" + json.getString("message"),
                                "" + getResources().getString(R.string.ok), "");


                    }
                    // Reached after either status branch, but only when the request itself
                    // succeeded.
                    alertHelper.show(Taxi_Home_Activity.this);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result);
                                showAlertDialog(Taxi_Home_Activity.this, "" + getResources().getString(R.string.message), "" + json.getString("message"),
                                        "" + getResources().getString(R.string.ok), "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    void updateTopAlert() {
        // The branches are checked in order: low balance when the booking limit flag is not
        // exactly "yes", then travel_status 2 (in trip), then 5 (waiting for payment), then the
        // booking limit flag compared without case. For example, a wallet of -15 with a limit of
        // -10 shows the low-balance text.
        if (walletAmount <= lowBalanceTripLimit && !PreferenceStore2.get("booking_limit_reached", this).equals("yes"))
            topAlertText.setText(getResources().getString(R.string.low_balance));
        else if (PreferenceStore2.get("travel_status", this).equals("2"))
            topAlertText.setText(getResources().getString(R.string.you_are_in_trip));
        else if (PreferenceStore2.get("travel_status", this).equals("5"))
            topAlertText.setText(getResources().getString(R.string.you_are_waiting_for_payment));
        else if ((PreferenceStore2.get("booking_limit_reached", this).equalsIgnoreCase("yes")))
            topAlertText.setText(getResources().getString(R.string.booking_limit_reached));
        else {
            topAlertText.setText("");
            hideTopAlert();

        }
        // Visibility follows the text, so the empty-text branch above ends hidden too.
        if (!topAlertText.getText().equals(""))
            topAlertText.setVisibility(View.VISIBLE);
        else
            topAlertText.setVisibility(View.GONE);

    }

    void hideTopAlert() {
        topAlertText.setVisibility(View.GONE);
    }

    void updateWalletProgress() {
        // A wallet at or above high_balance_from uses seekbar_style, from medium_balance_from up
        // to high uses the yellow style, and anything lower uses red.
        Drawable color;
        if (walletAmount >= highBalanceFrom)
            color = getResources().getDrawable(R.drawable.seekbar_style);
        else if (walletAmount >= mediumBalanceFrom && walletAmount < highBalanceFrom)
            color = getResources().getDrawable(R.drawable.seekbar_yellow_style);
        else {
            // In the red band 5 is added to the percent, so a zero wallet still draws at 5 of 100
            // and a wallet at 20% draws at 25.
            balancePercent += 5;
            color = getResources().getDrawable(R.drawable.seekbar_red_style);
        }
        rechargeSeekBar.setProgressDrawable(color);
        // The maximum is set before the progress so the value is read against 100.
        rechargeSeekBar.setMax(seekbarMax);
        rechargeSeekBar.setProgress((int) (balancePercent));
        updateSeekbarLabel();

    }

    private void updateSeekbarLabel() {
        // Maps progress to a pixel x with integer math as progress * width / max + left. For
        // example, progress 50 on a bar from 16 to 616 gives 50 * 600 / 100 + 16 = 316. Before
        // layout, left and right are both 0, so the label sits at 0.
        int i = (rechargeSeekBar.getProgress() * (rechargeSeekBar.getRight() - rechargeSeekBar.getLeft()) / rechargeSeekBar.getMax()) + rechargeSeekBar.getLeft();
        // Above 95 the label is moved 20 px left of the progress point.
        if (balancePercent > 95)
            seekbarValueText.setX(i - 20);
        else
            seekbarValueText.setX(i);
        seekbarValueText.setVisibility(View.VISIBLE);
        // The label shows the site_currency value and the wallet string exactly as the server sent
        // it, not the parsed float.
        seekbarValueText.setText(PreferenceStore2.get("site_currency", this) + " " + currentWalletAmount);

    }

    @Override
    public void onBackPressed() {

        if (this instanceof Taxi_Home_Activity) {
            // On the second press inside the window, the home screen is started as a new task and
            // super then ends this activity.
            if (exitPending) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                super.onBackPressed();
                return;
            }
            this.exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            Handler handler = new Handler();
            // After 10 s the flag is cleared, so a later single press only shows the toast again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;


                }
            }, 10 * 1000);

        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each item except earnings calls prepareNavigation before starting its screen.
        switch (v.getId()) {
            case R.id.txtstatistics: {
                prepareNavigation(this);
                intent = new Intent(this, StatisticsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.txtmyjobs: {
                prepareNavigation(this);
                intent = new Intent(this, JobsAct.class);
                startActivity(intent);
                break;
            }
            case R.id.txtdeduction_history: {
                prepareNavigation(this);
                intent = new Intent(this, RechargeDeductionScreen.class);
                startActivity(intent);
                break;
            }
            case R.id.txtrechargehistory: {
                prepareNavigation(this);
                intent = new Intent(this, RechargeHistoryScreen.class);
                startActivity(intent);
                break;
            }
            case R.id.txtearning: {
                intent = new Intent(this, EarningHistoryScreen.class);
                startActivity(intent);
                break;
            }
            case R.id.rechargeButton: {
                prepareNavigation(this);
                intent = new Intent(this, WalletScreen.class);
                startActivity(intent);
                break;
            }
            case R.id.txtprofile: {
                prepareNavigation(this);
                intent = new Intent(this, MeAct.class);
                startActivity(intent);
                break;
            }
            case R.id.mylocationIcon: {
                try {
                    System.out.println("addOnBackStackChangedListener : mylocationIcon");
                    // This re-requests location updates, which only works once the client is
                    // connected, and then animates to the last fix at the current mapZoom.
                    requestLocationUpdates();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), mapZoom));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.chkshift: {
                // A non-empty trip_id blocks shift changes, and the tap's toggle is reverted as no
                // request is sent. The case then falls through to default, which only breaks.
                if (!PreferenceStore2.get("trip_id", this).equalsIgnoreCase("")) {
                    showSnackbar(shiftCheckBox, "" + getResources().getString(R.string.you_are_already_in_trip), "" + getResources().getString(R.string.ok));
                    shiftCheckBox.setChecked(!shiftCheckBox.isChecked());
                } else {
                    // The checkbox stays unclickable while the request is in flight. Each outcome
                    // in ShiftStatusUpdater makes it clickable again.
                    shiftCheckBox.setClickable(false);
                    new ShiftStatusUpdater();
                }
            }
            default:
                break;

        }
    }

    class ShiftStatusUpdater implements ApiCallback {
        /**
         * Reads the checkbox after the tap has already toggled it, so shiftStatus is the newly
         * requested state. The stored Shiftupdate_Id is sent as update_id.
         */
        public ShiftStatusUpdater() {
            try {
                shiftStatus = (shiftCheckBox.isChecked()) ? "IN" : "OUT";
                JSONObject json = new JSONObject();
                json.put("driver_id", PreferenceStore2.get("Id", Taxi_Home_Activity.this));
                json.put("shiftstatus", shiftStatus);
                json.put("reason", "");
                json.put("update_id", "" + PreferenceStore2.get("Shiftupdate_Id", Taxi_Home_Activity.this));
                String versionCode = PreferenceStore2.get("Lang", getApplicationContext());
                String statusUrl = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + versionCode
                        + "&type=driver_shift_status";
                // Offline, nothing is sent: the checkbox is made clickable again and set back to
                // its state before the tap.
                if (isNetworkAvailable()) {
                    new ApiJsonTask(Taxi_Home_Activity.this, this, json, false).execute(statusUrl);
                } else {
                    shiftCheckBox.setClickable(true);
                    showAlertDialog(Taxi_Home_Activity.this, "" + getResources().getString(R.string.message),
                            "" + getResources().getString(R.string.check_net_connection),
                            "" + getResources().getString(R.string.ok), "");
                    // revert the toggle since the request was not sent
                    if (shiftStatus.equals("IN"))
                        shiftCheckBox.setChecked(false);
                    else
                        shiftCheckBox.setChecked(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(boolean success, final String result) {
            try {
                if (success) {
                    shiftCheckBox.setClickable(true);
                    JSONObject responce = new JSONObject(result);
                    int Status = responce.getInt("status");
                    if (Status == 1) {
                        showAlertDialog(Taxi_Home_Activity.this, "" + getResources().getString(R.string.message), "" + responce.getString("message"),
                                "" + getResources().getString(R.string.ok), "");
                        if (shiftStatus.equals("IN")) {
                            shiftCheckBox.setChecked(true);
                            PreferenceStore2.save("shift_status", "IN", Taxi_Home_Activity.this);
                            alertHelper.show(Taxi_Home_Activity.this);
                            // shift_status is saved as IN before detail.update_id is read. If
                            // detail is missing, the catch reverts the box, and refreshShiftState
                            // then finds IN with an empty id and saves OUT.
                            PreferenceStore2.save("Shiftupdate_Id", "" + responce.getJSONObject("detail").getString("update_id"), Taxi_Home_Activity.this);
                        } else {
                            PreferenceStore2.save("Shiftupdate_Id", "", Taxi_Home_Activity.this);
                            shiftCheckBox.setChecked(false);
                            PreferenceStore2.save("shift_status", "OUT", Taxi_Home_Activity.this);
                            alertHelper.dismiss(Taxi_Home_Activity.this);
                        }
                    } else {
                        // The server's message is shown with the network-check text appended.
                        showAlertDialog(Taxi_Home_Activity.this, "" + getResources().getString(R.string.message), responce.getString("message") + " " + getResources().getString(R.string.check_net_connection),
                                "" + getResources().getString(R.string.ok), "");
                        if (shiftStatus.equals("IN"))
                            shiftCheckBox.setChecked(false);
                        else
                            shiftCheckBox.setChecked(true);
                        refreshShiftState();
                    }
                } else {

                    // The request failed, so the raw result is shown as is and the toggle is
                    // reverted from a UI-thread runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shiftCheckBox.setClickable(true);
                            showMessage(Taxi_Home_Activity.this, result);
                            if (shiftStatus.equals("IN"))
                                shiftCheckBox.setChecked(false);
                            else
                                shiftCheckBox.setChecked(true);

                        }
                    });
                    refreshShiftState();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when parsing or reading the reply throws. The checkbox is made clickable
                // again and set back to its state before the tap.
                shiftCheckBox.setClickable(true);
                showAlertDialog(Taxi_Home_Activity.this, "" + getResources().getString(R.string.message),
                        "" + getResources().getString(R.string.check_net_connection),
                        "" + getResources().getString(R.string.ok), "");
                if (shiftStatus.equals("IN"))
                    shiftCheckBox.setChecked(false);
                else
                    shiftCheckBox.setChecked(true);
                refreshShiftState();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The location updates and the client end with the screen.
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            lastLocation = location;
            currentLatitude = lastLocation.getLatitude();
            currentLongitude = lastLocation.getLongitude();
            mapZoom = googleMap.getCameraPosition().zoom;
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            System.out.println("latLng size" + latLng);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLatitude, currentLongitude), mapZoom));
            updateAddressFromLocation(location.getLatitude(), location.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // Order on each return: layout, the alert from stored values, shift reconciliation, a
        // location re-request, and the LocationUpdate service start. A non-empty trip_id then
        // opens the ongoing trip screen instead of reloading statistics.
        super.onResume();
        try {
            prepareLayout();
            updateTopAlert();
            refreshShiftState();
            requestLocationUpdates();
            startService(new Intent(this, LocationUpdate.class));
            if(!PreferenceStore2.get("trip_id",this).equals("")) // an active trip opens the ongoing trip screen
            {
                prepareNavigation(this);
                Intent intent=new Intent(this, OngoingAct.class);
                startActivity(intent);
            }
            else {
                new StatisticsLoader("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected synchronized void buildApiClient() {
        // The location API is the only API added; connect is called in onStart and leads to
        // onConnected or onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();

    }

    @Override
    public void onStart() {
        // Connection is asynchronous; location work waits for onConnected.
        super.onStart();
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    // Trigger new location updates at interval
    protected void requestLocationUpdates() {
        // Calls before connection, or without Play services, are ignored. Repeated calls with this
        // same listener replace its earlier request rather than adding a second one.
        try {
            if (apiClient != null && locationRequest != null && apiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void refreshShiftState() {

        if (!PreferenceStore2.get("shift_status", this).equals("")) {
            // The first else below belongs to the Shiftupdate_Id check and the second to this
            // shift_status check.
            if (PreferenceStore2.get("shift_status", this).equalsIgnoreCase("In"))
                if (PreferenceStore2.get("Shiftupdate_Id", this).equals("")){
                        shiftStatus = "OUT";
                        shiftCheckBox.setChecked(false);
                    PreferenceStore2.save("shift_status","OUT",this);
                }
                else {
                    shiftStatus = "IN";
                    shiftCheckBox.setChecked(true);
                }
            else {
                shiftStatus = "OUT";
                shiftCheckBox.setChecked(false);
            }
        }
    }

}
