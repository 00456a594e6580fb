/*
 * Shows the device's live position on a Google map with a custom marker and a reverse-geocoded
 * address, and follows that position with the camera. initViews builds the location client and
 * request and asks for the map asynchronously; onStart connects the client, and onConnected starts
 * updates and jumps to the last known fix. Each onLocationChanged stores the fix, redraws the
 * single marker, pans the camera while following is on, and refreshes the address. Dragging the
 * map turns following off and slides the header away until the move ends. onStop removes updates
 * and disconnects, and onStart reconnects.
 */
package com.calsatec.driver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsatec.driver.data.MapWrapperLayout;
import com.calsatec.driver.mapdata.TouchableMapFragment;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.common.api.GoogleApiClient;
import unnamed.AppState;
import unnamed.BaseActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationListener;
import unnamed.MapIdleDetector;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import unnamed.SideMenuBinder;
import unnamed.ViewStyler;

/**
 * The activity is its own location listener, map-ready callback and connection callback target, so
 * all of these callbacks read and write the same fields below. The public static instance and map
 * fields keep the most recently created screen and its map.
 */
public class MyStatus extends BaseActivity implements LocationListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private String tag = getClass().getSimpleName();

    private LinearLayout addressLayout;
    private TextView addressText, langButton, headerText;


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example 59 dp at density
     * 1.5 gives 88.5 + 0.5 = 89 px, and at density 2.0 gives 118 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reverse-geocodes one result with UK locale formatting and shows up to its first three
     * address lines in the address panel, then makes the panel visible. Any failure, including no
     * result, is printed and leaves the panel as it was.
     */
    private void updateAddress(double lat, double lon) {
        Geocoder coder = new Geocoder(this, Locale.UK);
        List<Address> fromLocation;
        try {
            // An empty result list makes get(0) throw, and the catch below handles that case, so
            // the panel is only shown when an address was found.
            fromLocation = coder.getFromLocation(lat, lon, 1);
            final String address1Line = fromLocation.get(0).getAddressLine(0);
            final String address2Line = fromLocation.get(0).getAddressLine(1);
            final String address3Line = fromLocation.get(0).getAddressLine(2);
            LatLng currentLocation = new LatLng(lat, lon);
            // Lines the address doesn't have are left out.
            addressText.setText(address1Line + (address2Line == null ? "" : "\n" + address2Line)
                    + (address3Line == null ? "" : "\n" + address3Line));
            // The panel becomes visible only here, after the first successful lookup.
            addressLayout.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    ArrayList<LatLng> pathPoints = new ArrayList<>();
    ArrayList<LatLng> nearbyPoints = new ArrayList<>();
    ArrayList<String> addressList = new ArrayList<>();
    ArrayList<LatLng> targetPoints = new ArrayList<>();

    private MapWrapperLayout mapWrapper;

    private int mode;
    public static MyStatus instance;
    private TouchableMapFragment mapFragment;
    private RelativeLayout headerLocationLayout;
    private TextView currentLocationLabel;

    // Location update intervals in milliseconds
    private static int updateIntervalMs = 5000; // 5 sec
    private static int fastestIntervalMs = 1000; // 1 sec
    private static int minDisplacement = 0; // 0 meters

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private Location lastLocation;

    /**
     * At most one marker exists, because each new fix removes the previous marker before adding
     * its replacement.
     */
    private Marker currentMarker;

    private boolean isRequestingLocation = false;
    private boolean isGeocoding = false;

    private ImageView currentLocationButton;
    public static GoogleMap map;
    private LinearLayout backupLayout;

    LatLng currentLatLng, pendingLatLng = null;

    private double bearing = 0d;
    /**
     * The zoom is re-read from the camera on every fix, so a zoom level the user picked is kept
     * when the camera follows.
     */
    private float zoomLevel = 16f;
    /**
     * Latest fix coordinates, read by the current-location button; they stay 0.0 until the first
     * fix or last-known location arrives.
     */
    private double currentLat = 0.0;
    private double currentLng = 0.0;
    /**
     * True while the camera should follow fixes. The map move callbacks turn it off when a move
     * starts and back on when the move ends.
     */
    private boolean followMyLocation = true;

    @Override
    public int getLayoutId() {
        mode = 0;
        prepareLayout();
        return R.layout.mystatus_lay;
    }

    @Override
    public void onMapReady(GoogleMap map) {

        try {
            // Writes the static map field. onLocationChanged checks this field for null, so fixes
            // that arrive before the map is ready skip all map work.
            this.map = map;
            // The built-in location layer and button are turned off because the screen draws its
            // own marker. Without location permission this call throws the SecurityException
            // caught below.
            map.setMyLocationEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setCompassEnabled(false);


            // Move start stops following and slides the header up out of view. Move end resumes
            // following and slides the header back. The two idle callbacks only log.
            new MapIdleDetector(map, mapFragment, this) {
                @Override
                public void onMoveStart() {
                    System.out.println("MapStateListener calling : onMapTouched()");
                    followMyLocation = false;
                    // Moves the header up by its own height plus 50 px; for example, a 120 px
                    // header goes to translationY -170.
                    headerLocationLayout.animate()
                            .translationY(-(headerLocationLayout.getHeight() + 50))
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                }
                            });
                }

                @Override
                public void onMoveEnd() {
                    System.out.println("MapStateListener calling : onMapReleased()");
                    followMyLocation = true;
                    headerLocationLayout.animate()
                            .translationY(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                }
                            });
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

            MapsInitializer.initialize(this);

            mapWrapper = findViewById(R.id.map_relative_layout);
            // Hands the wrapper the map and a 59 dp offset, converted to pixels for the current
            // screen density.
            mapWrapper.setProjectionAndOffset(
                    this.map,
                    dpToPx(this, 59f)
            );


        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        try {
            // The client is connected at this point, so this is the call that actually registers
            // for updates.
            requestLocationUpdates();
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

            // The camera jumps to the last known fix only if Play services are available, location
            // is enabled and a cached fix exists. Otherwise the first onLocationChanged places the
            // marker.
            if (isPlayServicesAvailable()) {
                if (isLocationEnabled()) {
                    if (lastLocation != null) {
                        currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                        currentLat = lastLocation.getLatitude();
                        currentLng = lastLocation.getLongitude();
                        updateAddress(lastLocation.getLatitude(), lastLocation.getLongitude());
                        // Uses a fixed zoom of 16. If the map is not ready yet, map is null and
                        // the resulting exception is caught below.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16f));
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once; onConnected then registers for updates again.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult conn) {
    }

    @Override
    public void initViews() {
        // Registers this screen in the shared app state and the static instance field before any
        // view setup.
        AppState.activityStack.add(this);
        AppState.appContext = this;
        mode = 0;
        AppState.tripStatus = "MyStatus";
        instance = this;
        new SideMenuBinder(this, null);
        ViewStyler.applyStyle(this, findViewById(R.id.mystatus_layout));
        // The client and request are built only when Play services report SUCCESS; otherwise
        // apiClient stays null and onStart never connects.
        if (isPlayServicesAvailable()) {
            buildApiClient();
            locationRequest = new LocationRequest();
            locationRequest.setInterval((long) updateIntervalMs);
            locationRequest.setFastestInterval((long) fastestIntervalMs);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // A zero displacement means updates arrive by the timer even when the device has not
            // moved. The timer gives at least every 5 s and at most every 1 s.
            locationRequest.setSmallestDisplacement((float) minDisplacement);

            requestLocationUpdates();
        }

        try {
            GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            // The layout's map fragment must be a TouchableMapFragment, or the cast throws and is
            // caught, and then onMapReady never runs.
            mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

            mapFragment.getMapAsync(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        currentLocationButton = findViewById(R.id.mov_cur_loc);
        currentLocationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Recenters on the latest fix at zoom 16 and turns nothing else on; before any
                    // fix this centers on 0,0.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLat, currentLng), 16));

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        addressLayout = findViewById(R.id.currentlocation_bg);
        addressText = findViewById(R.id.currentlocation);
        currentLocationLabel = findViewById(R.id.lb_currentlocation);
        ViewStyler.applyStyle(this, currentLocationLabel);
        backupLayout = findViewById(R.id.backup_lay);

        headerText = findViewById(R.id.headerTxt);
        headerText.setText("" + getResources().getString(R.string.my_status));
        langButton = findViewById(R.id.mystatus_langBtn);

        headerLocationLayout = findViewById(R.id.header_location_layout);

        backupLayout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Drops the marker reference before leaving; the screen closes on back.
                if (currentMarker != null) {
                    currentMarker = null;
                }
                hideKeyboard(MyStatus.this);
                finish();

            }
        });

        langButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * The activity registers as both the connection callback and the failure listener, so
     * onConnected, onConnectionSuspended and onConnectionFailed all come back to this class.
     */
    protected synchronized void buildApiClient() {
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onDestroy() {
        // Removes updates first, while the client may still be connected, then clears the static
        // map so no later callback can draw on a destroyed map.
        stopLocationUpdates();
        map = null;
        if (currentMarker != null) {
            currentMarker = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

        try {
            // The fix is stored before the map check, so the current-location button and the
            // address stay current even without a map.
            lastLocation = location;
            currentLat = location.getLatitude();
            currentLng = location.getLongitude();
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            System.out.println("latLng size" + latLng);
            // Before the map is ready only the position and the address are updated.
            if (map != null) {
                // Keeps the user's current zoom so the camera follows without resetting it.
                zoomLevel = map.getCameraPosition().zoom;
                if (currentMarker != null) {
                    // Removing the old marker first keeps exactly one position marker on the map.
                    currentMarker.remove();
                }
                currentMarker = map.addMarker(new MarkerOptions().position(latLng)
                                .title("" + getResources().getString(R.string.you_are_here))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mystatus)));

                // Skipped while the user is moving the map, so a pan is not pulled back to the
                // device position.
                if (followMyLocation) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                }
            }
            // Geocodes every fix, which at most once per second by the request settings.
            updateAddress(location.getLatitude(), location.getLongitude());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    protected boolean isPlayServicesAvailable() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // apiClient is null when Play services were unavailable in initViews.
        if (apiClient != null) {

            apiClient.connect();
        }
    }

    /** Paired with onStart: the updates stop and the client disconnects until the screen shows again. */
    @Override
    public void onStop() {
        // Updates must be removed while the client is still connected, so this runs before
        // disconnect.
        stopLocationUpdates();
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Does nothing unless the client exists, the request is built and the client is connected.
     * Security and other errors are printed and swallowed.
     */
    protected void requestLocationUpdates() {
        try {
            if (apiClient != null && locationRequest != null) {
                if (apiClient.isConnected())
                    LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void stopLocationUpdates() {
        // Only a connected client has updates to remove.
        if (apiClient != null && apiClient.isConnected()) {
            // Unregisters this activity as the listener on the fused provider.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }


}
