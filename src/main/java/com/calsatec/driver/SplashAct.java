/*
 * Runs the driver app's startup checks and then opens the next screen. initViews builds a Google
 * API client. Its onConnected, and a 100 ms delayed call from onResume, both lead into
 * checkPermissions. With fine location granted, startLocationUpdates checks the location settings,
 * and then checkAppVersion asks the server for its app version. AppVersionChecker stores that in
 * serverVersion and calls checkLocationAndProceed, which compares it with currentVersion (set in
 * onResume) and either shows a blocking update dialog or starts CoreConfigLoader. CoreConfigLoader
 * saves the returned config to PreferenceStore2 and picks the login, home or ongoing screen from
 * the stored Id and trip_id; after several kinds of failure retryLayout is shown, and its button
 * restarts at checkAppVersion.
 */
package com.calsatec.driver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsatec.driver.utils.NetworkStatus;
import com.calsatec.volley.AppController;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.ActivityCompat;
import unnamed.AppState;
import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.BaseActivity;
import android.support.v4.content.ContextCompat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.common.api.GoogleApiClient;
import unnamed.PreferenceStore2;
import com.google.android.gms.common.api.ResultCallback;
import unnamed.SocketEmitter;
import io.socket.emitter.Emitter;
import io.socket.client.Socket;
import unnamed.ViewStyler;

/**
 * Activity for splash screen.
 */

public class SplashAct extends BaseActivity implements com.google.android.gms.location.LocationListener,
		LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String LOG_TAG = SplashAct.class.getSimpleName();
	private String currentVersion = "";
	private String serverVersion = "";
	private String[] requiredPermissions = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};

	/**
	 * Built in initViews and rebuilt after a granted location request; onStart and onStop connect
	 * and disconnect it, and startLocationUpdates does nothing until it is connected.
	 */
	private GoogleApiClient apiClient;
	private LocationRequest locationRequest;
	/**
	 * Read from the fused provider in startLocationUpdates; it can be null when the provider has
	 * no cached fix.
	 */
	private Location lastLocation;
	private View splashView;
	/**
	 * At most one update dialog is kept: showUpdateDialog dismisses the previous one and onStop
	 * dismisses the current one.
	 */
	private Dialog updateDialog;
	private RelativeLayout retryLayout;
	private AppCompatButton retryButton;
	/**
	 * The shared socket from AppController, set only by setupSocket once the stored Id shows a
	 * logged-in user.
	 */
	private Socket socket;


	private long parseVersion(String versionName) {
		versionName = versionName.trim();
		if (versionName.contains(".")) {
			int index = versionName.lastIndexOf(".");
			return parseVersion(versionName.substring(0, index)) * 100
					+ parseVersion(versionName.substring(index + 1));
		} else {
			return Long.valueOf(versionName);
		}
	}

	/**
	 * Shows a non-cancelable dialog whose only visible button opens the app's store page through a
	 * market: URI, so the user cannot get past the splash screen while an update is pending. The
	 * right button and the divider between the buttons are hidden.
	 */
	private void showUpdateDialog(final Context context) {
		try {

			// Dismissing first keeps a second call from stacking a new dialog over the old one.
			if (updateDialog != null) {

				updateDialog.dismiss();
			}
			View view = View.inflate(context, R.layout.netcon_lay, null);

			updateDialog = new Dialog(context, R.style.NewDialog);
			updateDialog.setContentView(view);
			ViewStyler.applyStyle(context, updateDialog.findViewById(R.id.alert_id));
			updateDialog.setCancelable(false);
			if (!updateDialog.isShowing()) {
				updateDialog.show();
			}
			TextView title_text = (TextView) updateDialog.findViewById(R.id.title_text);
			TextView messagetxt = (TextView) updateDialog.findViewById(R.id.message_text);

			Button btnLeft = (Button) updateDialog.findViewById(R.id.button_success);
			Button btnRight = (Button) updateDialog.findViewById(R.id.button_failure);
			View view_center_buttons = updateDialog.findViewById(R.id.view_center_buttons);
			view_center_buttons.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);

			title_text.setText("" + context.getResources().getString(R.string.version_up_title));
			messagetxt.setText("" + context.getResources().getString(R.string.version_up_message));
			btnLeft.setText("" + context.getResources().getString(R.string.version_up_now));

			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
					context.startActivity(i);
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// connect to gmap api
	private synchronized void buildApiClient() {
		// enableAutoManage binds the client to this activity with client id 0 and also reports
		// connection failures here; the explicit connect is what leads to onConnected and the rest
		// of the checks.
		try {
			apiClient = new GoogleApiClient.Builder(this)
					.enableAutoManage(this, 0, this)
					.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
					.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
					.addApi(LocationServices.API).build();
			apiClient.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the version difference to decide update is available or not.
	 *
	 * @return Returns true if update available.
	 */
	@SuppressLint("NewApi")
	private boolean isUpdateAvailable() {
		boolean updateAvailable = false;
		try {

			if (parseVersion(currentVersion) < parseVersion(serverVersion)) {
				updateAvailable = true;
			} else {
				updateAvailable = false;
			}
		} catch (Exception e) {
			updateAvailable = false;
			e.printStackTrace();
		}
		return updateAvailable;
	}

	/**
	 * Checking for location access and intiating the first call at success status
	 */
	private void checkPermissions() {
		// Only fine location is checked. When it is missing, request code 111 hands control to
		// onRequestPermissionsResult; when granted, startLocationUpdates runs. Because onConnected
		// and onResume both call this, the checks can start more than once.
		Log.e(LOG_TAG, "checkPermissions");
		final int locationPermissionState = ContextCompat.checkSelfPermission(SplashAct.this,
				android.Manifest.permission.ACCESS_FINE_LOCATION);
		List<String> permissionsToRequest = new ArrayList<>();

		if (locationPermissionState != PackageManager.PERMISSION_GRANTED) {
			permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION);

			if (!permissionsToRequest.isEmpty()) {
				int requestCode = 111;
				ActivityCompat.requestPermissions(SplashAct.this, permissionsToRequest.toArray(new String[permissionsToRequest
						.size()]), requestCode);
			}

		} else {
			startLocationUpdates();
		}
	}


	/**
	 * Initialising location for first call and accessing apiclient changedListener
	 */
	private void startLocationUpdates() {
		// Returns silently unless apiClient exists, is connected and fine location is granted; a
		// call made before the client connects does nothing, and onConnected calls
		// checkPermissions again once it does.
		if (apiClient != null) {
			if (apiClient.isConnected()) {

				int locationPermissionState = ContextCompat.checkSelfPermission(SplashAct.this,
						android.Manifest.permission.ACCESS_FINE_LOCATION);
				if (locationPermissionState == PackageManager.PERMISSION_GRANTED) {


					lastLocation = LocationServices.FusedLocationApi
							.getLastLocation(apiClient);

					LocationRequest mLocationRequest = new LocationRequest();
					mLocationRequest.setInterval(100L);
					mLocationRequest.setFastestInterval(100L);
					mLocationRequest
							.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
							.addLocationRequest(mLocationRequest);
					builder.setAlwaysShow(true);

					// Updates are requested before the settings check, so high-accuracy updates
					// every 100 ms start even if the user then declines the settings dialog.
					LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,
							mLocationRequest, this);

					LocationServices.SettingsApi
							.checkLocationSettings(apiClient, builder.build())
							.setResultCallback(new ResultCallback<LocationSettingsResult>() {
						@Override
						public void onResult(LocationSettingsResult locationSettingsResult) {
							final Status status = locationSettingsResult
									.getStatus();
							// SUCCESS re-checks the permission because this callback runs later,
							// then goes on to checkAppVersion. A status code other than the two
							// handled ones stops the checks here with no message.
							switch (status.getStatusCode()) {
								case LocationSettingsStatusCodes.SUCCESS:

									int locationPermissionState = ContextCompat.checkSelfPermission(SplashAct.this,
											android.Manifest.permission.ACCESS_FINE_LOCATION);
									if (locationPermissionState == PackageManager.PERMISSION_GRANTED) {

										// check app version if permission is allowed
										lastLocation = LocationServices.FusedLocationApi
												.getLastLocation(apiClient);

										checkAppVersion();
									}


									break;
								case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
									try {
										// Show the location settings dialog; the result arrives
										// in onActivityResult() with request code 0.
										status.startResolutionForResult(SplashAct.this, 0);
									} catch (IntentSender.SendIntentException e) {
									}
									break;
							}
						}
					});
				}
			}
		}
	}

	/**
	 * initialising base url request and intiating the first call
	 */

	private void checkAppVersion() {


		// Sends type "D" as the request body and the stored language in the query. The
		// AppVersionChecker constructor starts the request itself, so creating it is the call.
		// Reached from the settings success path, onActivityResult and the retry button.
		try {
			JSONObject ump = new JSONObject();
			ump.put("type", "D");
			String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang="
					+ PreferenceStore2.get("Lang", getApplicationContext()) + "&type=getapp_version";
			new AppVersionChecker(url, ump);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Initialising base url request and intiating the second call
	 */
	private void checkLocationAndProceed() {
		try {

			// GPS updates every 60000 ms or 20 m go to this activity's framework LocationListener
			// callbacks, which are empty, and onStop removes them. Without location permission the
			// call throws SecurityException, which is caught below, and nothing further happens.
			LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
			service.getProvider(LocationManager.GPS_PROVIDER);
			service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			service.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 20, this);
			boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// check if enabled and if not send user to the GSP settings
			if (enabled) {
				// With no stored trip_id the version check comes first; with a stored trip_id it
				// is skipped, so the config loads even when a newer version exists.
				if (PreferenceStore2.get("trip_id", this).equalsIgnoreCase("")) {
					// Compare version
					if (isUpdateAvailable() && NetworkStatus.hasConnectedNetwork(this)) {
						// The update dialog blocks only while a network is connected; otherwise
						// the else branch decides by isNetworkAvailable.
						showUpdateDialog(this);

					} else {
						if (isNetworkAvailable()) {
							String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang="
									+ PreferenceStore2.get("Lang", getApplicationContext()) + "&type=getcoreconfig";

							new CoreConfigLoader(url);


						} else {
							// Offline, a snackbar with a settings action and the retry layout are
							// shown; retry restarts from checkAppVersion.
							showSnackbar(findViewById(R.id.rootlay),
									"" + getResources().getString(R.string.check_net_connection),
									getResources().getString(R.string.menu_settings));
							retryLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (isNetworkAvailable()) {
						String url = "mobileusersapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang="
								+ PreferenceStore2.get("Lang", getApplicationContext()) + "&type=getcoreconfig";
						new CoreConfigLoader(url);
					} else {
						showSnackbar(findViewById(R.id.rootlay),
								"" + getResources().getString(R.string.check_net_connection),
								getResources().getString(R.string.menu_settings));
						retryLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// GPS is off, so showGpsSettingsAlert is called and the checks do not go on from
				// here.
				showGpsSettingsAlert(this,
						false);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered for EVENT_CONNECT_ERROR by setupSocket; its body only reads socket.connected()
	 * for log lines and changes no state.
	 */
	private Emitter.Listener connectErrorListener = new Emitter.Listener() {
		@Override
		public void call(final Object... args) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (socket != null) {
						if (!socket.connected()) {
							Log.d("connected", "connected error= " + socket
									.connected());
						} else {

							Log.d("connected", "connected three= " + socket
									.connected());

						}

					}

				}

			});
		}


	};

	/**
	 * Reached only for a user with a stored Id, just before leaving the splash screen. The error
	 * listener is attached before connect so an early failure reaches it, and the socket is stored
	 * in SocketEmitter.socket before "add user" is emitted with the stored Name.
	 */
	private void setupSocket() {
		String username = PreferenceStore2.get("Name", SplashAct.this);
		AppController app = (AppController) getApplication();
		socket = app.getSocket();
		socket.on(Socket.EVENT_CONNECT_ERROR, connectErrorListener);
		socket.connect();
		SocketEmitter.socket = socket;
		socket.emit("add user", username);
	}

	/**
	 * Each connection of apiClient, including a reconnect after onStart, runs the permission check
	 * and so can restart the whole sequence.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.e(LOG_TAG, "onConnected");
		checkPermissions();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {

	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.splash_lay;
	}

	/**
	 * The retry layout starts hidden, and its button reruns checkAppVersion. buildApiClient runs
	 * last, after the views are found, because its callbacks lead into code that uses retryLayout.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initViews() {
		splashView = findViewById(R.id.view_splash_home);
		retryLayout = (RelativeLayout) findViewById(R.id.rlRetry);
		retryButton = (AppCompatButton) findViewById(R.id.btnRetry);
		retryLayout.setVisibility(View.GONE);
		retryButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.refresh), null, null, null);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				checkAppVersion();
			}
		});

		// buid api
		buildApiClient();
	}

	/**
	 * Styles the root layout, stores the device id and sets the default language.
	 */
	public void initDeviceSettings() {

		ViewStyler.applyStyle(this, findViewById(R.id.rootlay));

		String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);


		AppState.tripStatus = "SplashAct";

		AppState.currentTripId = ANDROID_ID;


		// Defaults are written only when no language is stored, so a chosen language persists;
		// checkAppVersion and checkLocationAndProceed put Lang into every request URL.
		if (PreferenceStore2.get("Lang", this).equals("")) {
			PreferenceStore2.save("Lang", "en", this);
			PreferenceStore2.save("Lang_Country", "en_GB", this);
		}
	}

	/**
	 * Request code 0 is the location settings resolution started in startLocationUpdates.
	 * Accepting goes straight to checkAppVersion, declining closes the splash screen, and other
	 * result codes do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				switch (resultCode) {
					// Result of the location settings resolution.
					case Activity.RESULT_OK:

						checkAppVersion();
						break;
					case Activity.RESULT_CANCELED:
						finish();
						break;
				}
				break;
		}
	}


	/**
	 * Handle the custom click of back on splash screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Updates from both the fused and the GPS requests arrive here and are dropped; lastLocation
	 * is read directly instead.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	/**
	 * Code 101 closes the screen on refusal or cancellation and does nothing more on a grant. For
	 * 111 an empty result counts as refusal. The rebuilt client is not auto-managed, unlike the
	 * one from buildApiClient, so only onStart and onStop connect and disconnect it. The repeated
	 * request uses code 0, which matches neither case, so its result is not acted on.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		switch (requestCode) {
			case 101: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					return;
				} else {
					// Permission denied: close the splash screen.
					finish();
				}
				return;
			}
			case 111: {
				// A granted result rebuilds apiClient with a high-accuracy request at 100 ms and
				// connects it, so onConnected goes on with the checks. A refusal asks again for
				// coarse and fine location with request code 0.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					apiClient = new GoogleApiClient.Builder(
							this).addApi(LocationServices.API).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
							.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).build();
					apiClient.connect();

					locationRequest = LocationRequest.create();
					locationRequest
							.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					locationRequest.setInterval(100L);
				} else {

					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION}, 0);
				}
			}
		}
	}

	/**
	 * currentVersion is set on each resume, before any server reply can be compared with it. The
	 * Handler posts the work to the main thread 100 ms later, and the permission check runs
	 * whatever the grant state, because both branches use this activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Saving the current version of app.
		currentVersion = "2.0.2.2";

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					initDeviceSettings();
					Log.e(LOG_TAG, "onResume");
					SplashAct fragment = SplashAct.this;
					// Get locaton permission
					if (ActivityCompat.checkSelfPermission(SplashAct.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
							&& ActivityCompat.checkSelfPermission(SplashAct.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
						fragment = SplashAct.this;
					}
					fragment.checkPermissions();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 100);
	}


	/**
	 * Reconnects a client that onStop disconnected; onConnected then restarts the checks.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// connecting to the apiclient
		if (apiClient != null) {
			apiClient.connect();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * The update dialog is dismissed and GPS updates are removed before the activity stops;
	 * apiClient is disconnected after super.onStop.
	 */
	@Override
	protected void onStop() {
		AppState.dismissIfShowing(updateDialog);
		// The GPS listener of checkLocationAndProceed goes too; onConnected registers it again.
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		super.onStop();
		// disconnecting the Api Client.
		if (apiClient != null) {
			apiClient.disconnect();
		}
	}

	/**
	 * Fetches the core configuration and routes the user. Creating it sends the request with no
	 * body and no network check of its own, so callers test isNetworkAvailable first.
	 */
	class CoreConfigLoader implements ApiCallback {
		CoreConfigLoader(String URL) {
			new ApiJsonTask(SplashAct.this, this, null, false).execute(new String[]{URL});
		}

		/**
		 * On status 1, every entry of detail is written to PreferenceStore2, so with several
		 * entries the last one wins; site_currency is always the rupee sign, not a server value.
		 * An empty Id opens UserLoginAct without touching the socket. Otherwise the socket is set
		 * up, and an empty trip_id opens Taxi_Home_Activity with a toast, while any other trip_id
		 * opens OngoingAct. JSON and null-pointer errors return without showing the retry layout.
		 */
		@Override
		public void onResult(boolean result, final String response) {
			Log.e(LOG_TAG, "CoreConfigCall :getResult " + response);
			if (result) {
				try {
					JSONObject central_json = new JSONObject(response);
					if (central_json.getInt("status") == 1) {
						retryLayout.setVisibility(View.GONE);
						JSONArray json_lang_array = central_json.getJSONArray("detail");
						int count = json_lang_array.length();
						for (int i = 0; i < count; i++) {
							// member shared preference
							PreferenceStore2.save("noimage_base", json_lang_array.getJSONObject(i).getString("noimage_base"), getApplicationContext());
							PreferenceStore2.save("site_currency", "\u20B9", getApplicationContext());
							PreferenceStore2.save("invite_txt", json_lang_array.getJSONObject(i).getString("aboutpage_description"), getApplicationContext());
							PreferenceStore2.save("Metric", json_lang_array.getJSONObject(i).getString("metric"), SplashAct.this);
							PreferenceStore2.save("customer_support", json_lang_array.getJSONObject(i).getString("customer_support"), SplashAct.this);
						}
						// after storing language in shared activity call login Act
						if (PreferenceStore2.get("Id", SplashAct.this).equals("")) {
							try {
								Intent iLogIn = new Intent(SplashAct.this, UserLoginAct.class);
								startActivity(iLogIn);
								finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						}
						setupSocket();
						if (PreferenceStore2.get("trip_id", SplashAct.this).equals("")) {
							// The toast is placed at the top, offset by tool_bar_bottom, and
							// restyled white on black through its default message view.
							int toast_bottom_margin = getResources().getDimensionPixelSize(R.dimen.tool_bar_bottom);
							Toast t = Toast.makeText(SplashAct.this, "You are logged in", Toast.LENGTH_LONG);
							t.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, toast_bottom_margin);
							View view = t.getView();
							TextView text = (TextView) view.findViewById(android.R.id.message);
							text.setTextColor(getResources().getColor(R.color.white));
							view.setBackgroundResource(R.color.black);
							t.show();
							Intent iLogIn = new Intent(SplashAct.this, Taxi_Home_Activity.class);
							startActivity(iLogIn);
							finish();
						} else {
							Intent iLogIn = new Intent(SplashAct.this, OngoingAct.class);
							startActivity(iLogIn);
							finish();
						}
						return;
					}
					// Any status other than 1 falls through to the retry button below.

				} catch (JSONException e) {
					e.printStackTrace();
					return;
				} catch (NullPointerException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMessage(SplashAct.this, response);
					}
				});
			}
			// Reached after a failed request, a status other than 1 or a generic exception, so the
			// user can retry.
			retryLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests the server's app version. The constructor checks the network first; offline, it
	 * shows the retry layout and an alert instead of sending.
	 */
	class AppVersionChecker implements ApiCallback {


		public AppVersionChecker(String URL, final JSONObject params) {
			try {
				if (isNetworkAvailable()) {
					new ApiJsonTask(SplashAct.this, this, params, false).execute(new String[]{URL});
				} else {
					retryLayout.setVisibility(View.VISIBLE);
					showAlertDialog(SplashAct.this,
							"" + getResources().getString(R.string.message),
							"" + getResources().getString(R.string.check_net_connection),
							"" + getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Status 1 stores app_version in serverVersion, which isUpdateAvailable reads, and
		 * continues with checkLocationAndProceed. Another status shows the server's message and
		 * the retry layout. A failed request shows the response text but leaves the retry layout
		 * as it was.
		 */
		@Override
		public void onResult(final boolean result, final String response) {
			try {
				Log.e(LOG_TAG, "getresult " + response);
				if (result) {
					final JSONObject central_json = new JSONObject(response);
					if (central_json.getInt("status") == 1) {
						serverVersion = central_json.getString("app_version");
						// Hidden first: checkLocationAndProceed shows it again if the network is gone.
						retryLayout.setVisibility(View.GONE);
						checkLocationAndProceed();

					} else {
						// Uses runOnUiThread because showMessage and the view change touch the UI
						// from the callback.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									showMessage(SplashAct.this,
											central_json.getString("message"));
									retryLayout.setVisibility(View.VISIBLE);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

					}

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showMessage(SplashAct.this, response);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
