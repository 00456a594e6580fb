/*
 * Shows an incoming trip request to the driver and collects an accept or decline for it. initViews
 * reads the trip JSON from the "message" extra and fills the views. Once the pickup coordinates
 * are parsed it calls initMap, so onMapReady can put a marker there. A CountDownTimer replays a
 * ringtone each second, and on timeout it sends an automatic reject. Accept and decline post to
 * the booking API through AcceptCallback or RejectCallback, whose onResult moves to OngoingAct or
 * Taxi_Home_Activity; tripId, bookedBy, the timer, the ringtone and awaitingReply are shared
 * across these paths.
 */
package com.calsatec.driver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsatec.driver.mapdata.TouchableMapFragment;
import com.calsatec.driver.utils.NetworkStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import unnamed.AppState;
import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.BaseActivity;
import com.squareup.picasso.MemoryPolicy;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import org.json.JSONObject;
import org.json.JSONException;
import unnamed.MapIdleDetector;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import unnamed.PreferenceStore2;
import unnamed.ProgressHelper;
import unnamed.ViewStyler;

public class NotificationAct extends BaseActivity implements OnMapReadyCallback {
	/**
	 * message keeps the raw JSON string from the intent; the other four are read from its
	 * booking_details object inside initViews.
	 */
	public String message, distanceAway, passengerId, pickupTime, profileImageUrl;
	public String distanceText = "";
	TextView remainingTimeView, secondsView;
	TextView minutesView, packageView;
	Button acceptButton;
	TextView slideView, peakHourView,bookedByView;
	NotificationManager notificationManager;
	Activity activity;
	TextView passengerNameView;
	TextView pickupView;
	TextView dropView;
	TextView distanceView;
	private TextView headerView;
	private Button declineButton;
	private String pickupPlace;
	private String dropPlace;
	private String bookedBy = "";
	private String passengerPhone;
	private String passengerName;
	private GoogleMap map;
	private RelativeLayout rootLayout;
	private TextView pickupTimeView;
	TextView landmarkView, notesView;
	private String cityName, notes;
	private ImageView profileImage;
	private LinearLayout notesLayout;
	/**
	 * Stays 0 unless booking_details carries a non-zero "loyality_level", which switches on the
	 * badge drawable beside the passenger name.
	 */
	private int loyaltyLevel = 0;
	private TextView backupView;
	private TouchableMapFragment mapFragment;
	Ringtone ringtone;
	CountDownTimer countDownTimer;
	Bundle extras;
	int lastStatus = 0;
	public static long sequenceCounter = 0;

	/**
	 * Length of the response window in seconds, read from trip_details; it stays 0 if parsing
	 * fails before it is reached.
	 */
	int notificationTime = 0;
	/**
	 * Shown near the start of initViews; only the GPS-failure path and a successful reject reply
	 * dismiss it in this class.
	 */
	ProgressHelper progressHelper = new ProgressHelper();;

	/**
	 * True until an accept request is sent; onFinish checks it so a timeout never sends a reject
	 * after the driver has already accepted.
	 */
	private boolean awaitingReply = true;

	/**
	 * Taken from trip_details "passengers_log_id". It is sent as "pass_logid" on accept and
	 * "trip_id" on reject, and saved as "trip_id" once an accept succeeds.
	 */
	private String tripId = "";
	/**
	 * Both must be set before initMap runs, because onMapReady reads them for the marker and the
	 * camera.
	 */
	private double pickupLatitude, pickupLongitude;
	private String className = getClass().getSimpleName();


	/**
	 * Checks only the GPS provider, so network-only location counts as off and blocks the accept
	 * action.
	 */
	private boolean isGpsEnabled(Context context) {
		LocationManager service = (LocationManager) context
				.getSystemService(LOCATION_SERVICE);
		boolean enabled = service
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!enabled) {

			return false;
		}
		return true;
	}

	/**
	 * Below API 23 it sets silent mode directly; from API 23 on it hands off to
	 * requestPolicyAccess, and a SecurityException is swallowed.
	 */
	private void muteRinger() {
		try {
			if (Build.VERSION.SDK_INT < 23) {
				AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

			} else if (Build.VERSION.SDK_INT >= 23) {
				requestPolicyAccess();
			}

		} catch (SecurityException e) {
		}

	}

	/**
	 * Once notification policy access is granted it sets ringer mode normal; otherwise it opens
	 * the system settings screen where that access is granted.
	 */
	private void requestPolicyAccess() {
		if (Build.VERSION.SDK_INT < 23) {
			return;
		}

		try {

			NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			// If notification manager has a policy access, proceed to set
			// ringer mode
			if (notificationManager.isNotificationPolicyAccessGranted()) {

				AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

			} else {

				// Request code 1000 is matched in onActivityResult, which calls this method again
				// after the user comes back from settings.
				startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), 1000);
			}

		} catch (Exception e) {


			e.printStackTrace();
		}

		return;

	}

	/**
	 * Builds a JSON object with brand_name ("manufacturer model"), os_version and app_version.
	 * app_version stays "" if the package lookup throws NameNotFoundException, and any other
	 * exception returns the object as filled so far.
	 */
	private JSONObject buildDeviceInfo() {
		JSONObject params = new JSONObject();
		try {
			String manufacturer = Build.MANUFACTURER;
			String brandname = Build.MODEL;
			String os_version = Build.VERSION.RELEASE;
			String brand_name = manufacturer + " " + brandname;
			PackageManager manager = this.getPackageManager();
			String app_version = "";
			try {
				app_version = manager.getPackageInfo(this.getPackageName(), 0).versionName;
				System.out.println("apppversion----" + app_version);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			params.put("brand_name", "" + brand_name);
			params.put("os_version", "" + os_version);
			params.put("app_version", "" + app_version);
			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}


	/**
	 * These window flags let the request appear over the lock screen and wake the display.
	 */
	private void keepScreenOn() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	/**
	 * The map is configured only when Play Services report SUCCESS; otherwise the map container is
	 * hidden and nothing is drawn.
	 */
	@Override
	public void onMapReady(final GoogleMap map) {
		this.map = map;
		try {
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(NotificationAct. this) != ConnectionResult.SUCCESS) {
				rootLayout.setVisibility(View.GONE);
			} else {
				System.gc();
				map.getUiSettings().setZoomControlsEnabled(false);
				map.getUiSettings().setCompassEnabled(true);
				map.getUiSettings().setMyLocationButtonEnabled(true);
				map.setMyLocationEnabled(true);
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				map.getUiSettings().setRotateGesturesEnabled(true);

				// Customise the styling of the base map using a JSON object defined
				// in a raw resource file.
				try {
					// A missing style resource is ignored and the default map style stays.
					map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle_json));
				} catch (Resources.NotFoundException e) {
				}
				// The marker uses the pickup coordinates parsed in initViews, so they must be
				// loaded before getMapAsync is requested.
				map.addMarker(new MarkerOptions()
						.position(new LatLng(pickupLatitude, pickupLongitude))
						.visible(true)
						.title("" + getResources().getString(R.string.picklocation))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_status))
						.flat(true));

				// Zoom level 17 is a street-level view centred on the pickup point.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pickupLatitude, pickupLongitude), 17));

				// The detector's callbacks only log map motion here; constructing it is all that
				// is needed to attach it to the map and fragment.
				new MapIdleDetector(map, mapFragment, this) {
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
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception i) {
			i.printStackTrace();
		}
	}
	@Override
	public int getLayoutId() {
		// prepareLayout runs before the layout id is handed back.
		prepareLayout();
		return R.layout.notification_lay;
	}
	/**
	 * Every field and listener used later is set up here. The trip views, parsing and timer exist
	 * only when the intent carries extras, while both button listeners are registered after that
	 * block.
	 */
	@Override public void initViews() {
		try {
			//get all values to recieve data
			extras = getIntent().getExtras();
			activity = NotificationAct.this;
			AppState.tripStatus = "NotificationAct";
			notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			// Sets both the ring and music streams to the music stream's maximum. If that throws
			// on API 23+ without policy access, muteRinger is used instead.
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						audioManager.setStreamVolume(AudioManager.STREAM_RING, maxVolume, 0);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
					} catch (Exception e) {
						e.printStackTrace();
						if (Build.VERSION.SDK_INT >= 23) {
							if (!notificationManager.isNotificationPolicyAccessGranted()) {

								muteRinger();
							}
						}
					}
				}
			});
			// Without extras nothing is parsed, no timer starts and the views stay unbound.
			if (extras != null) {

				keepScreenOn();
				//pass font values
				ViewStyler.applyStyle(NotificationAct.this, findViewById(R.id.noti_font));
				progressHelper.show(NotificationAct.this);
				//find all view by id
				headerView = (TextView) findViewById(R.id.headerTxt);
				headerView.setText(" "
						+ getResources().getString(R.string.Trip_Request));
				acceptButton = (Button) findViewById(R.id.butt_accept);
				declineButton = (Button) findViewById(R.id.butt_decline);
				slideView = (TextView) findViewById(R.id.slideImg);
				slideView.setVisibility(View.GONE);
				remainingTimeView = (TextView) findViewById(R.id.rmnTimeTxt);
				secondsView = (TextView) findViewById(R.id.secTxt);
				passengerNameView = (TextView) findViewById(R.id.pass_name);
				pickupView = (TextView) findViewById(R.id.pickup_loc);
				dropView = (TextView) findViewById(R.id.drop_loc);
				distanceView = (TextView) findViewById(R.id.distanceaway);
				peakHourView = (TextView) findViewById(R.id.tv_peak_hour);
				bookedByView = (TextView) findViewById(R.id.tv_booking_by);
				bookedByView.setVisibility(View.GONE);
				minutesView = (TextView) findViewById(R.id.minTxt);
				pickupTimeView = (TextView) findViewById(R.id.txtPickupTime);
				landmarkView = (TextView) findViewById(R.id.id_landmark);
				notesView = (TextView) findViewById(R.id.notes);
				notesLayout = (LinearLayout) findViewById(R.id.noteslayout);
				packageView=(TextView)findViewById(R.id.package_tripTxt);
				profileImage = (ImageView) findViewById(R.id.p_img);
				//apply font
				ViewStyler.applyBoldFont(this, passengerNameView);
				ViewStyler.applyStyle(this, landmarkView);
				ViewStyler.applyBoldFont(this, acceptButton);
				ViewStyler.applyBoldFont(this, declineButton);
				ViewStyler.applyBoldFont(this, packageView);
				ViewStyler.applyBoldFont(this, secondsView);
				ViewStyler.applyStyle(this, pickupView);
				ViewStyler.applyStyle(this, dropView);
				ViewStyler.applyStyle(this, notesView);
				ViewStyler.applyStyle(this, bookedByView);
				//backupdata view
				backupView = (TextView) findViewById(R.id.backup);
				backupView.setVisibility(View.GONE);
				message = extras.getString("message");
				// for ringer timing
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// The alert sound is loaded from a resource URI in this app's package and played
				// on each timer tick.
				ringtone = RingtoneManager.getRingtone(NotificationAct.this,
						Uri.parse("android.resource://" + this.getPackageName()
								+ "/2131689472"));

				try {
					// Any JSONException here skips the remaining fields, which keep their earlier
					// values.
					JSONObject rootJson = new JSONObject(message);
					JSONObject trip_details = rootJson.getJSONObject("trip_details");
					notificationTime = trip_details
							.getInt("notification_time");
					notes = trip_details.getString("notes");
					tripId = trip_details.getString("passengers_log_id");
					JSONObject bookingDetails = trip_details
							.getJSONObject("booking_details");
					pickupPlace = bookingDetails.getString("pickupplace");
					pickupLatitude = bookingDetails
							.getDouble("pickup_latitude");
					pickupLongitude = bookingDetails
							.getDouble("pickup_longitude");
					// Called at this point because the pickup coordinates were just read and
					// onMapReady needs them.
					initMap();
					// Trims and upper-cases the first letter, so "  main st" becomes "Main st"; an
					// empty value is left empty.
					pickupPlace = pickupPlace.trim();
					if (pickupPlace.length() != 0) {
						pickupPlace = Character.toUpperCase(pickupPlace.charAt(0))
								+ pickupPlace.substring(1);
					}
					dropPlace = bookingDetails.getString("drop");
					dropPlace = dropPlace.trim();
					// An empty drop address hides its row instead of capitalising a missing first
					// character.
					if (dropPlace.length() == 0 && dropPlace.equals("")) {
						dropView.setVisibility(View.GONE);
					} else {
						dropPlace = Character.toUpperCase(dropPlace.charAt(0))
								+ dropPlace.substring(1);
					}
					pickupTime = bookingDetails.getString("pickup_time");
					passengerPhone = bookingDetails.getString("passenger_phone");
					passengerId = bookingDetails.getString("passenger_id");
					distanceAway = bookingDetails.getString("distance_away");
					passengerName = bookingDetails.getString("passenger_name");
					passengerPhone = bookingDetails
							.getString("passenger_phone");
					distanceText = bookingDetails.getString("distance_away");
					// bookedBy is assigned only when the field is non-empty; otherwise it stays "".
					if (bookingDetails.getString("bookedby").length() != 0) {
						bookedBy = bookingDetails.getString("bookedby");
					}
					// Only bookings with bookedby "2" show the scheduled pickup time row.
					if (bookedBy.equalsIgnoreCase("2")) {
						pickupTimeView.setVisibility(View.VISIBLE);
						pickupTimeView
								.setText(getResources().getString(R.string.t_picktime)
										+ " : " + pickupTime);
					}

					// Values "1", "2" and "3" each show a fixed source label; any other value,
					// including the default "", hides the row.
					if (bookedBy.equalsIgnoreCase("1")) {
						bookedByView.setVisibility(View.VISIBLE);
						bookedByView.setText("From Passenger App");
					} else if (bookedBy.equalsIgnoreCase("2")) {
						bookedByView.setVisibility(View.VISIBLE);
						bookedByView.setText("From Northwind Rides");
					}
					else if (bookedBy.equalsIgnoreCase("3")) {
						bookedByView.setVisibility(View.VISIBLE);
						bookedByView.setText("From Harbor Cabs");
					}
					else {
						bookedByView.setVisibility(View.GONE);
					}
					// The passenger phone is stored in the session before the name is reformatted.
					session.setPassengerPhone(passengerPhone);
					passengerName = passengerName.trim();
					if (passengerName.length() != 0) {
						passengerName = Character.toUpperCase(passengerName
								.charAt(0)) + passengerName.substring(1);
					}

                    cityName = bookingDetails.getString("cityname").trim();
                    if (cityName.length() != 0) {
                        cityName = Character.toUpperCase(cityName.charAt(0)) + cityName.substring(1);
                    }
					profileImageUrl = bookingDetails.getString("profile_image");

					peakHourView.setVisibility(View.GONE);
					try {
						// A missing or non-integer loyalty field is caught here, so it does not
						// abort the rest of the parsing.
						loyaltyLevel = bookingDetails
								.getInt("loyality_level");
						if (loyaltyLevel != 0) {
							passengerNameView
									.setCompoundDrawablesWithIntrinsicBounds(
											0,
											0,
											AppState
													.parseSafeInt(""
															+ loyaltyLevel),
											0);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// Both memory and network caching are turned off so the current profile
						// picture is fetched, and the placeholder shows until it loads; an empty
						// URL skips loading.
						if (!profileImageUrl.equalsIgnoreCase("")) {
							Picasso.get()
									.load(profileImageUrl)
									.memoryPolicy(MemoryPolicy.NO_CACHE)
									.placeholder(R.drawable.profile_img)
									.networkPolicy(NetworkPolicy.NO_CACHE)
									.into(profileImage);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("location response Notification trip_type:" + bookingDetails.getString("trip_type"));
					// trip_type 1 marks a package trip and shows package_name; any other value
					// hides that label.
					if(bookingDetails.getInt("trip_type")==1){
						packageView.setVisibility(View.VISIBLE);
						packageView.setText(""+bookingDetails.getString("package_name"));
					}else{
						packageView.setVisibility(View.GONE);
					}



				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// Notes are shown only when non-empty and not containing the text "null";
				// otherwise the notes layout keeps its layout-defined visibility.
				if (notes.length() != 0 && !notes.contains("null")) {
					notesView.setText("" + notes);

					notesLayout.setVisibility(View.VISIBLE);
				}
				passengerNameView.setText(passengerName);
				pickupView.setText(pickupPlace);
				dropView.setText(dropPlace);
				//for timer
				countDownTimer = new CountDownTimer((notificationTime + 1) * 1000, 1000) {

                    int tickCount = 1;

                    // The timer lasts (notificationTime + 1) * 1000 ms with 1000 ms ticks. With
                    // notificationTime 30 that is 31000 ms, so the first tick shows about 30
                    // seconds; with 0 it lasts one second.
                    public void onTick(long millisUntilFinished) {
                        try {
                            // play is called on every tick, so the sound repeats for the whole
                            // window.
                            ringtone.play();
                            long seconds = millisUntilFinished / 1000;
                            long minutes, timeInmilli = seconds;
                            // Splits whole seconds into minutes and seconds: 75 s gives minutes 1
                            // and seconds 15, so the text reads "01 <MINUTES>:15 <SECONDS> ...";
                            // under 60 s only the seconds form is used.
                            if (timeInmilli >= 60) {
                                minutes = Long.valueOf(timeInmilli) / 60;
                                seconds = timeInmilli - (minutes * 60);
                            } else {
                                minutes = 0;
                            }
                            minutesView.setText("" + minutes);
                            secondsView.setText(""
                                    + String.format("%1$02d", seconds));
                            if (minutes > 0) {
                                remainingTimeView.setText(String
                                        .format("%1$02d", minutes)
                                        + " "
                                        + (getResources()
                                        .getString(R.string.minutestxt))
                                        .toUpperCase()
                                        + ":"
                                        + String.format("%1$02d", seconds)
                                        + " "
                                        + (getResources()
                                        .getString(R.string.secondstxt))
                                        .toUpperCase()
                                        + " "
                                        + getResources().getString(
                                        R.string.seconds_to_left));

                            } else {
                                remainingTimeView.setText(String.format("%1$02d",
                                        seconds)
                                        + " "
                                        + (getResources()
                                        .getString(R.string.secondstxt))
                                        .toUpperCase()
                                        + " "
                                        + getResources().getString(
                                        R.string.seconds_to_left));
                            }
                            tickCount++;
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }

					// On timeout a toast is shown, the sound stops and, unless an accept was
					// already sent, an automatic reject goes to the server.
					public void onFinish() {
						Toast toast = Toast.makeText(NotificationAct.this, "Time Out - Failed to accept", Toast.LENGTH_SHORT);
						View toastView = toast.getView();
						TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
						toastMessage.setTextColor(getResources().getColor(R.color.white));
						toastView.setBackgroundResource(R.color.black);
						toast.show();
						try {
							countDownTimer.cancel();
							ringtone.stop();
							if (awaitingReply) {
								JSONObject rejectParams = new JSONObject();
								rejectParams.put("trip_id", tripId);
								rejectParams.put("driver_id", PreferenceStore2.get("Id", NotificationAct.this));
								rejectParams.put("taxi_id",PreferenceStore2.get("taxi_id", NotificationAct.this));
								rejectParams.put("company_id", PreferenceStore2.get("company_id", NotificationAct.this));
								rejectParams.put("reason", "");
								// reject_type "0" marks a timeout reject, while the decline button
								// sends "1".
								rejectParams.put("reject_type", "0");
								String url = "mobilebookingapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=reject_trip";
								new RejectCallback(url, rejectParams);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
			// Accept needs both a connected network and GPS. Either failure stops the timer and
			// sound and closes the screen without sending any reply.
			acceptButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (NetworkStatus
								.hasConnectedNetwork(NotificationAct.this)) {
							if (isGpsEnabled(NotificationAct.this)) {
								countDownTimer.cancel();
								ringtone.stop();
								// The pending trip is cleared before the request is sent; a
								// successful reply clears it again.
								session.clearPendingTrip(tripId);
								JSONObject params = new JSONObject();
								params.put("pass_logid", tripId);
								params.put("driver_id", PreferenceStore2.get("Id", NotificationAct.this));
								params.put("taxi_id",PreferenceStore2.get("taxi_id", NotificationAct.this));
								params.put("company_id", PreferenceStore2.get("company_id", NotificationAct.this));
								params.put("driver_reply", "A");
								params.put("field", "rejection");
								params.put("flag", "0");
								// app_version carries the whole device-info JSON as a string, not
								// just the version name.
								params.put("app_version", "" + String.valueOf(buildDeviceInfo()));
								String url = "mobilebookingapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=driver_reply";
								System.out.println("resultSucess");
								new AcceptCallback(url, params);
								// Set after the request is dispatched so the already-cancelled
								// timer cannot fire a reject later.
								awaitingReply = false;

							} else {
								Toast.makeText(NotificationAct.this,"GPS Connection Failed", Toast.LENGTH_SHORT).show();
								countDownTimer.cancel();
								ringtone.stop();
								progressHelper.dismiss(NotificationAct.this);
								finish();
							}
						} else {

							// Offline accept only shows a message and closes; the server gets no
							// reply from this path.
							countDownTimer.cancel();
							ringtone.stop();
							showMessage(NotificationAct.this, "" + getResources().getString(R.string.check_net_connection));
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Decline online stops the timer and sends a reject with reject_type "1"; navigation
			// then waits for RejectCallback.
			declineButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						if (NetworkStatus.hasConnectedNetwork(NotificationAct.this)) {
							countDownTimer.cancel();

							ringtone.stop();
							JSONObject rejectParams = new JSONObject();
							rejectParams.put("trip_id", tripId);
							rejectParams.put("driver_id",PreferenceStore2.get("Id", NotificationAct.this));
							rejectParams.put("taxi_id",PreferenceStore2.get("taxi_id", NotificationAct.this));
							rejectParams.put("company_id",PreferenceStore2.get("company_id", NotificationAct.this));
							rejectParams.put("reason", "");
							rejectParams.put("reject_type", "1");
							String url = "mobilebookingapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", getApplicationContext()) + "&type=reject_trip";
							new RejectCallback(url, rejectParams);
						}
						else{
							// Offline decline closes the screen without telling the server.
							countDownTimer.cancel();

							ringtone.stop();
							showMessage(NotificationAct.this, "" + getResources().getString(R.string.check_net_connection));
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			// If anything in setup throws on API 23+ without notification policy access,
			// muteRinger is used as a fallback.
			e.printStackTrace();
			if (Build.VERSION.SDK_INT >= 23) {
				if (!notificationManager.isNotificationPolicyAccessGranted()) {

					muteRinger();
				}
			}
		}

	}
	/**
	 * Looks up the map fragment by id and asks for the map asynchronously; onMapReady receives it.
	 * Without Play Services the map container is hidden instead.
	 */
	public void initMap() {
		try {
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
				rootLayout.setVisibility(View.GONE);
			} else {
				mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
				mapFragment.getMapAsync(this);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}


	}



	/**
	 * Request code 1000 comes from the policy-access settings screen, and requestPolicyAccess
	 * re-checks whether access was granted.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			try {


				requestPolicyAccess();


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Left empty so the back key cannot close the request; the screen closes only through accept,
	 * decline, timeout or a failure path.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Clears the bundle read in initViews; this and onStop assume extras was set.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		extras.clear();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		extras.clear();
	}
	/**
	 * Sends the driver's accept reply and handles the server's answer.
	 */
	class AcceptCallback implements ApiCallback {
		String alertMessage;

		/**
		 * Creating the callback starts the request at once, and the server reply comes back
		 * through onResult with this object as the listener.
		 */
		public AcceptCallback(String url, JSONObject data) {
			new ApiJsonTask(NotificationAct.this, this, data, false).execute(url);
		}

		/**
		 * On success the JSON status picks the next screen. Status 1, or any reply when bookedBy
		 * is "2", goes to OngoingAct; 5, 7 and 4 go home; any other status leaves this screen
		 * open.
		 */
		@Override
		public void onResult(boolean success, String result) {
			try {
				if (success) {

					JSONObject jsonObject = new JSONObject(result);

					if (jsonObject.getInt("status") == 1 || bookedBy.equals("2")){
						alertMessage = jsonObject.getString("message");
						// The trip id, status "B" and bookedBy are saved for the next screen to
						// use, and "speedwaiting" is reset to "".
						PreferenceStore2.save("speedwaiting", "", NotificationAct.this);
						session.clearPendingTrip(tripId);
						PreferenceStore2.save("trip_id", "" + tripId, NotificationAct.this);
						PreferenceStore2.save("status", "B", NotificationAct.this);
						PreferenceStore2.save("bookedby", "" + bookedBy, NotificationAct.this);
						cleanUp(NotificationAct.this);
						 Intent intentSuccess = new Intent(NotificationAct.this, OngoingAct.class);
						// SINGLE_TOP and BROUGHT_TO_FRONT reuse an existing OngoingAct instance if
						// one is already on top.
						intentSuccess.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						Bundle bundle = new Bundle();
						bundle.putString("alert_message", alertMessage);
						intentSuccess.putExtras(bundle);
						startActivity(intentSuccess);
						finish();
					} else if (jsonObject.getInt("status") == 5) {

						// Status 5 opens the home screen through the application context, so
						// NEW_TASK is required; the server message goes along as alert_message.
						alertMessage = jsonObject.getString("message");
						Intent intentSuccess = new Intent(getBaseContext(),
								Taxi_Home_Activity.class);
                        cleanUp(NotificationAct.this);
						intentSuccess.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);

						Bundle bundle = new Bundle();
						bundle.putString("alert_message", alertMessage);
						intentSuccess.putExtras(bundle);
						getApplication().startActivity(intentSuccess);
						activity.finish();
					} else if (jsonObject.getInt("status") == 7 ||jsonObject.getInt("status") == 4) {
						// Statuses 7 and 4 show the server message here and also pass it to the
						// home screen.
						alertMessage = jsonObject.getString("message");
						Intent intentSuccess = new Intent(getBaseContext(),
								Taxi_Home_Activity.class);
                        cleanUp(NotificationAct.this);
						intentSuccess.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						Bundle bundle = new Bundle();
						bundle.putString("alert_message", alertMessage);

						runOnUiThread(new Runnable() {
							public void run() {
								showMessage(
										NotificationAct.this,
										alertMessage);

							}
						});
						intentSuccess.putExtras(bundle);
						startActivity(intentSuccess);
						activity.finish();
					}

				} else {
					// A failed request shows the raw result text and closes the screen without
					// changing any saved trip state.
					runOnUiThread(new Runnable() {
						public void run() {
							showMessage(NotificationAct.this, result);

						}
					});
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the reply to a reject, whether it came from the decline button or the timeout.
	 */
	class RejectCallback implements ApiCallback {
		String alertMessage;

		/**
		 * Construction starts the request immediately, just as it does in AcceptCallback.
		 */
		public RejectCallback(String url, JSONObject params) {
			new ApiJsonTask(NotificationAct.this, this, params, false).execute(url);
		}

		@Override
		public void onResult(boolean success, String result) {
			try {
				if (success) {
					// The progress dialog from initViews is dismissed only when a reply arrives
					// successfully.
					progressHelper.dismiss(NotificationAct.this);
					JSONObject jsonObject = new JSONObject(result);
					// Statuses 6, 7 and 8 show the server's own message; 3, 2 and -1 show a fixed
					// "already cancelled" text; anything else shows the generic rejected text.
					if (jsonObject.getInt("status") == 6) {
						alertMessage = jsonObject.getString("message");
					} else if (jsonObject.getInt("status") == 7) {
						alertMessage = jsonObject.getString("message");
					} else if (jsonObject.getInt("status") == 8) {
						alertMessage = jsonObject.getString("message");
					} else if (jsonObject.getInt("status") == 6
							|| jsonObject.getInt("status") == 8
							|| jsonObject.getInt("status") == 3
							|| jsonObject.getInt("status") == 2
							|| jsonObject.getInt("status") == -1) {
						alertMessage = "Trip has been already cancelled";
					} else {
						alertMessage = "Trip has been is rejected";
					}
					// Every successful reply, whatever its status, ends on the home screen with
					// the chosen alert_message.
					cleanUp(NotificationAct.this);
					Intent intentSuccess = new Intent(NotificationAct.this,
							Taxi_Home_Activity.class);
					intentSuccess.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);

					Bundle bundle = new Bundle();
					bundle.putString("alert_message", alertMessage);
					intentSuccess.putExtras(bundle);
					startActivity(intentSuccess);
					finish();

				} else {
					// On failure the raw result is shown and the screen closes without opening the
					// home screen.
					runOnUiThread(new Runnable() {
						public void run() {
							showMessage(NotificationAct.this, result);

						}
					});
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
