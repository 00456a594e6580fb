/*
 * Shows the driver the fare for a finished trip and sends the final fare to the server. initViews
 * picks the data source: a trip-detail JSON passed in the intent, or a complete_trip request made
 * through CompleteTripRequest, whose success callback stores the response in message and calls
 * loadTripDetails. loadTripDetails copies the nested "detail" object into many string fields and
 * fills the views. The payment-collected button sets actualAmount from subtotalFare and calls
 * submitFareUpdate, which posts those same fields with Volley. handleTripResponse then either
 * clears the trip from preferences and the session and opens Taxi_Home_Activity, or shows the
 * server's message.
 */
package com.calsatec.driver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calsatec.driver.service.LocationUpdate;
import com.calsatec.driver.service.WaitingTimerRun;
import com.calsatec.volley.AppController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import android.support.v7.app.AlertDialog;
import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.AppState;
import unnamed.BaseActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;
import android.support.v4.app.ActivityCompat;
import unnamed.PreferenceStore2;
import android.support.v4.content.ContextCompat;
import unnamed.ViewStyler;

public class FarecalcAct extends BaseActivity 
{
	private final String tag=this.getClass().getSimpleName();
	/**
	 * discount starts as "0" and no shown code reads it from the server, so the formatting in
	 * loadTripDetails turns it into "0.00". remainingAmount likewise starts at "0" for display.
	 */
	private String pickup="",dropLocation="",
			       discount="0",promoDiscountAmount="",cardCvv,
				   payModId="",passengerDiscount="",promoDiscount;
	/**
	 * The numeric mirrors keep the last parsed value, so an empty server string reuses it instead
	 * of failing. actualAmount is always baseAmount plus extraCharge, and the shown code only ever
	 * sets extraCharge to 0.
	 */
	private double walletAmountValue=0.0,totalValue=0.0,subtotalValue=0.0,distanceValue=0.0,tripFareValue=0.0,taxValue=0.0,discountValue=0.0, baseAmount,extraCharge,actualAmount;

	private String walletAmountUsed="",totalFare="",minutesTraveled="",promoDiscountPercent;
	/**
	 * Filled from the "detail" object and sent back by submitFareUpdate. Only distanceStr,
	 * subtotalFare, taxAmount, tripFare, totalFare and walletAmountUsed are rewritten to two
	 * decimals first; the rest go back exactly as received.
	 */
	private String message,tripId,peakHoursCommission,distanceStr,metric,subtotalFare,bookingCharge,
			waitingTime,taxAmount,tripFare,minutesFare,companyTax="",totalFareAmount="",walletUsedAmount="",remainingAmount="0",
			customerCare="",
			peakHoursFare="",baseFare="",waitingCost="",nightFareApplicable="",nightFare="",normalFare="",normalFareDiscount="",nightFareDiscount="",
			loyalityLevel="",loyalityOfferType="",loyalityFare="",loyalityWallet="",parkingCharge="",tollCharge="",bataCharge="",distanceFare="";
	private String packageAmount="", additionalCharge="", packageType="", packageDistance="", packageHours="",packageWaitingHrs="",
			additionalDistance="",additionalHours="",additionalWaitingHrs="";
	private String serviceAmount="", swachhBharatAmount="", krishiKalyanCessAmount="";
	private TextView totalFareTxt,walletTxt,collectedTxt,slideText,travelledDistanceTxt,waitingTimeTxt,travelledMinutesTxt,callServiceBtn,travelledMinutesLabel,waitingTimeLabel;
	private Button paymentCollectedBtn;
	private ImageView refreshBtn;
	private LinearLayout walletLayout,packageLayout;
	private Dialog progressDialog;
	/**
	 * Both statics are set in initViews to the most recently created screen, and no shown code
	 * clears them.
	 */
	public static FarecalcAct instance;
	private Intent openActivity;
	private TextView backupBtn, header,additionalPackageFareLabel,additionalPackageFareTxt,packageFareLabel,packageAmountTxt;
	public static Activity activity;

	@Override
	public int getLayoutId()
	{
		// prepareLayout runs as a side effect each time the layout id is requested, before the id
		// is returned.
		prepareLayout();
		return R.layout.farecalc_lay;
	}
	@Override
	public void initViews() 
	{
		// These globals mark this screen as the current trip step and push it onto the shared
		// activity stack before any view work.
		AppState.appContext = FarecalcAct.this;
		AppState.tripStatus ="FarecalcAct";
		AppState.activityStack.add(FarecalcAct.this);
		instance = this;
		activity=this;

		slideText = (TextView) findViewById(R.id.slideImg);
		slideText.setVisibility(View.GONE);

		backupBtn=(TextView) findViewById(R.id.backup);
		header=(TextView)findViewById(R.id.headerTxt);
		header.setText(""+getResources().getString(R.string.fare_calculator));

		refreshBtn=(ImageView)findViewById(R.id.refresh_fare_btn);
		refreshBtn.setVisibility(View.VISIBLE);

		callServiceBtn=(TextView)findViewById(R.id.btn_call_service);
		callServiceBtn.setVisibility(View.VISIBLE);

		travelledDistanceTxt=(TextView)findViewById(R.id.travelledDistanceTxt);
		travelledMinutesTxt =(TextView)findViewById(R.id.travelledMinutesTxt);
		waitingTimeTxt=(TextView)findViewById(R.id.customerWaitingTimeTxt);

		ViewStyler.applyStyle(FarecalcAct.this, header);
		ViewStyler.applyStyle(FarecalcAct.this, travelledDistanceTxt);
		ViewStyler.applyStyle(FarecalcAct.this, travelledMinutesTxt);
		ViewStyler.applyStyle(FarecalcAct.this, waitingTimeTxt);

		totalFareTxt=(TextView)findViewById(R.id.totalFaretTxt);
		walletTxt=(TextView)findViewById(R.id.walletDetectionTxt);
		collectedTxt=(TextView)findViewById(R.id.collectedAmountTxt);
		walletLayout=(LinearLayout)findViewById(R.id.walletLayout);
		walletLayout.setVisibility(View.GONE);

		packageLayout=(LinearLayout)findViewById(R.id.lay_package);

		waitingTimeLabel=(TextView)findViewById(R.id.l_customerWaitingTimeTxt);
		travelledMinutesLabel =(TextView)findViewById(R.id.l_travelledMinutesTxt);

		packageFareLabel=(TextView)findViewById(R.id.id_packageFareTxt);
		packageAmountTxt=(TextView)findViewById(R.id.packageFareTxt);
		additionalPackageFareLabel=(TextView)findViewById(R.id.id_additionalPackageFareTxt);
		additionalPackageFareTxt=(TextView)findViewById(R.id.additionalPackageFareTxt);

		paymentCollectedBtn=(Button)findViewById(R.id.btn_payment_collected);

		ViewStyler.applyStyle(FarecalcAct.this, findViewById(R.id.id_farelay));
		ViewStyler.applyBoldFont(FarecalcAct.this, totalFareTxt);
		ViewStyler.applyBoldFont(FarecalcAct.this, walletTxt);
		ViewStyler.applyBoldFont(FarecalcAct.this, callServiceBtn);
		ViewStyler.applyBoldFont(FarecalcAct.this, packageAmountTxt);
		ViewStyler.applyBoldFont(FarecalcAct.this, additionalPackageFareTxt);

		ViewStyler.applyBoldFont(FarecalcAct.this, paymentCollectedBtn);

		// If the intent has no "from" extra, equalsIgnoreCase is called on null. The catch below
		// logs that, and neither branch runs, so nothing is loaded or requested.
		openActivity = getIntent();
		try {
			if(openActivity.getStringExtra("from").equalsIgnoreCase("direct")){
				message =openActivity.getStringExtra("message");
				// message must hold JSON with a "detail" object; loadTripDetails parses it.
				loadTripDetails();
			}
			else
			{
				// The drop coordinates, distance, waiting hours and drop location come from the
				// caller. The CompleteTripRequest constructor sends the request itself, and its
				// onResult loads the response.
				String lat=openActivity.getStringExtra("lat");
				String lon =openActivity.getStringExtra("lon");
				String distance =openActivity.getStringExtra("distance");
				String waitingTime =openActivity.getStringExtra("waitingHr");
				String dropLocations =openActivity.getStringExtra("drop_location");
				// The URL is relative, and the app language from preferences is passed as the lang
				// query parameter.
				String CompleteTripurl = "mobilebookingapi/index/bnRheGlfYXV0b3RheGkyMDE3"+"?lang="+PreferenceStore2.get("Lang",getApplicationContext())+"&type=complete_trip";
				new CompleteTripRequest(CompleteTripurl,lat,lon,distance,waitingTime,dropLocations);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

		// onBackPressed is empty, so this header control and a successful fare update are the
		// shown ways the screen closes.
		backupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		paymentCollectedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					// Resetting extraCharge to 0 makes actualAmount equal to the parsed subtotal.
					extraCharge = 0;
					// After loadTripDetails the subtotal has been rewritten with
					// String.format(Locale.US, "%.2f"), which always gives a dot. Replacing ',' with
					// '.' lets parseDouble read a comma too, so "12,50" becomes 12.5. If no details
					// were ever loaded, subtotalFare is null, the catch below swallows the error and
					// no fare update is sent.
					baseAmount=Double.parseDouble(ViewStyler.normalizeAmount(subtotalFare).replace(",", "."));
					actualAmount = baseAmount+ extraCharge;
					// This button always sends the payment mode id "1".
					payModId = "1";
					System.out.print("Acmesoft call Fareupdate from btn_payment_collected ");
					submitFareUpdate();
				}catch (Exception e){e.printStackTrace();}
			}
		});

		// Refresh sends empty coordinates, distance and waiting hours along with the drop location
		// from the last load. A successful response reloads every field through onResult.
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					String pickupCompleteTripUpdateUrl ="mobilebookingapi/index/bnRheGlfYXV0b3RheGkyMDE3?"
							+"lang="+PreferenceStore2.get("Lang",getApplicationContext())+"&type=complete_trip";
					new CompleteTripRequest(pickupCompleteTripUpdateUrl, "", "", "", "", dropLocation);
				}catch (Exception e){e.printStackTrace();}
			}
		});

		// The dialog's positive button dials customerCare, which is only known after a detail
		// load.
		callServiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showConfirmDialog(FarecalcAct.this, ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.call_to_customer_service), ""+getResources().getString(R.string.call_passeneger), ""+getResources().getString(R.string.cancel));
			}
		});

	}

	/**
	 * Overridden with an empty body, so the system back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed()
	{

	}

	/**
	 * getString throws JSONException for any missing key. That stops parsing at that key and
	 * leaves later fields with their previous values, and the views set before it are already
	 * updated. onDetailsLoaded is still called after a JSONException.
	 */
	@SuppressLint("SdCardPath")
	private void loadTripDetails()
	{

		// openActivity is assigned in initViews before either load path runs.
		if(openActivity!=null)
		{
			try {
				JSONObject jsonObject = new JSONObject(message);

				// Every later key is read from the nested "detail" object, not from the top level.
				jsonObject = jsonObject.getJSONObject("detail");

				tripId=jsonObject.getString("trip_id");
				peakHoursCommission=jsonObject.getString("peak_hours_commision");
				distanceStr=jsonObject.getString("distance");
				metric=jsonObject.getString("metric");
				subtotalFare=jsonObject.getString("subtotal_fare");
                bookingCharge=jsonObject.getString("booking_charge");
				pickup=jsonObject.getString("pickup");
				dropLocation=jsonObject.getString("drop");
				waitingTime=jsonObject.getString("waiting_time");
				taxAmount=jsonObject.getString("tax_amount");
				tripFare=jsonObject.getString("trip_fare");
				totalFare=jsonObject.getString("total_fare");
				walletAmountUsed=jsonObject.getString("wallet_amount_used");
				minutesTraveled=jsonObject.getString("minutes_traveled");
				minutesFare=jsonObject.getString("minutes_fare");
				promoDiscountPercent=jsonObject.getString("promo_discount_per");

				promoDiscountAmount=jsonObject.getString("promodiscount_amount");
				companyTax=jsonObject.getString("company_tax");
				// totalFareAmount and walletUsedAmount keep the raw server text for display, e.g.
				// "12.5". totalFare and walletAmountUsed hold the same values but are rewritten
				// below as "12.50".
				totalFareAmount=jsonObject.getString("total_fare");
				walletUsedAmount=jsonObject.getString("wallet_amount_used");
				remainingAmount=jsonObject.getString("remaining_amount");
				customerCare=jsonObject.getString("customer_care");

				// The distance is shown before it is reformatted, so the view shows the server's
				// string unchanged.
				travelledDistanceTxt.setText(distanceStr+" "+getResources().getString(R.string.f_km));
				// Each amount is shown as the site_currency preference, a space, then the raw
				// amount.
				totalFareTxt.setText(PreferenceStore2.get("site_currency", this)+" "+totalFareAmount);
				walletTxt.setText(PreferenceStore2.get("site_currency", this)+" "+walletUsedAmount);
				collectedTxt.setText(PreferenceStore2.get("site_currency", this)+" "+remainingAmount);

				peakHoursFare=jsonObject.getString("peak_hours_fare");
				baseFare=jsonObject.getString("base_fare");
				waitingCost=jsonObject.getString("waiting_cost");
				nightFareApplicable=jsonObject.getString("nightfare_applicable");
				nightFare=jsonObject.getString("nightfare");
				normalFare=jsonObject.getString("normal_fare");
				normalFareDiscount=jsonObject.getString("normal_fare_discount");
				nightFareDiscount=jsonObject.getString("night_fare_discount");
				loyalityLevel=jsonObject.getString("loyality_level");
				loyalityOfferType=jsonObject.getString("loyality_offer_type");
				loyalityFare=jsonObject.getString("loyality_fare");
				loyalityWallet=jsonObject.getString("loyality_wallet");
				parkingCharge=jsonObject.getString("parking_charge");
				tollCharge=jsonObject.getString("toll_charge");
				bataCharge=jsonObject.getString("bata_charge");
				distanceFare=jsonObject.getString("distance_fare");

				packageAmount=jsonObject.getString("package_amount");
				additionalCharge=jsonObject.getString("additional_charge");
				packageType=jsonObject.getString("package_type");
				packageDistance=jsonObject.getString("package_distance");
				packageHours=jsonObject.getString("package_hours");
				packageWaitingHrs=jsonObject.getString("package_waiting_hrs");
				additionalDistance=jsonObject.getString("additional_distance");
				additionalHours=jsonObject.getString("additional_hours");
				additionalWaitingHrs=jsonObject.getString("additional_waiting_hrs");

				serviceAmount=jsonObject.getString("service_amt");
				swachhBharatAmount=jsonObject.getString("swachh_bharat_amt");
				krishiKalyanCessAmount=jsonObject.getString("krishi_kalyan_cess_amt");

				int tripType=jsonObject.getInt("p_trip_type");

				// Trip type 1 shows the package rows and relabels the two stat cells. Any other
				// value hides the package rows.
				if(tripType==1)
				{
					packageLayout.setVisibility(View.VISIBLE);
					// Html.fromHtml renders the label with a second, smaller line giving the
					// package hours and distance.
					packageFareLabel.setText(Html.fromHtml(getResources().getString(R.string.package_fare)+"<br>" + "<small>("+packageHours+" & "+packageDistance+" "+getResources().getString(R.string.f_km)+" )</font></small>"));
					packageAmountTxt.setText(PreferenceStore2.get("site_currency", this)+" "+packageAmount);
					additionalPackageFareLabel.setText(Html.fromHtml(getResources().getString(R.string.additional_package_fare)+ "<br>"+ "<small>"+"("+additionalHours+" & "+additionalDistance+" "+getResources().getString(R.string.f_km)+" )"+"</small>"));
					additionalPackageFareTxt.setText(PreferenceStore2.get("site_currency", this)+" "+additionalCharge);

					// For type 1, the minutes cell shows package hours and the waiting cell shows
					// travelled minutes, the reverse of their usual roles.
					travelledMinutesLabel.setText(""+getResources().getString(R.string.package_hours));
					travelledMinutesTxt.setText(""+packageHours);
					waitingTimeLabel.setText(""+getResources().getString(R.string.travelled_time));
					waitingTimeTxt.setText(""+minutesTraveled);
				}
				else
				{
					packageLayout.setVisibility(View.GONE);
					// Only this branch sets the minutes icon. The type-1 branch leaves the label's
					// icon and text as they were.
					travelledMinutesLabel.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.icon_trip_mins,0,0);
					travelledMinutesTxt.setText(""+minutesTraveled);
					waitingTimeLabel.setText(""+getResources().getString(R.string.waitingtime));
					waitingTimeTxt.setText(""+waitingTime);
				}

				// Each of these blocks keeps the previous numeric value when the server sends an
				// empty string; the first load falls back to 0.0. The string is then rewritten to
				// two decimals, so "12.5" becomes "12.50". A non-numeric value throws
				// NumberFormatException, which the JSONException catch does not handle. It
				// reaches the caller's catch, and onDetailsLoaded is skipped.
				if(walletAmountUsed.length()!=0)
				{
					walletAmountValue=Double.parseDouble(walletAmountUsed);

				}
				walletAmountUsed=String.format(Locale.US, "%.2f",walletAmountValue);

				if(totalFare.length()!=0)
				{
					totalValue=Double.parseDouble(totalFare);
				}
				totalFare=String.format(Locale.US, "%.2f",totalValue);

				if(discount.length()!=0)
				{
					discountValue=Double.parseDouble(discount);
				}
				discount=String.format(Locale.US, "%.2f",discountValue);

				if(subtotalFare.length()!=0)
				{
					subtotalValue=Double.parseDouble(subtotalFare);
				}
				subtotalFare=String.format(Locale.US, "%.2f",subtotalValue);

				if(distanceStr.length()!=0)
				{
					distanceValue=Double.parseDouble(distanceStr);
				}
				distanceStr=String.format(Locale.US, "%.2f",distanceValue);

				if(tripFare.length()!=0)
				{
					tripFareValue=Double.parseDouble(tripFare);
				}
				tripFare=String.format(Locale.US, "%.2f",tripFareValue);
				if(taxAmount.length()!=0)
				{
					taxValue=Double.parseDouble(taxAmount);
				}
				taxAmount=String.format(Locale.US, "%.2f",taxValue);

				// On Android's org.json, getInt also accepts a numeric string and truncates it, so
				// "12.75" gives passengerDiscount "12". promoDiscount keeps the full string.
				passengerDiscount=String.valueOf(jsonObject.getInt("promo_discount_per"));
				promoDiscount=jsonObject.getString("promo_discount_per");
				// The fare sent as actual_amount starts from the parsed subtotal, not from the
				// total fare.
				baseAmount=subtotalValue;
				actualAmount = baseAmount + extraCharge;

				// getString returns the value as text whether the server sends a string or an
				// array, and the JSONArray constructor then parses that text.
				String gatewayDetails =jsonObject.getString("gateway_details");
				JSONArray array = new JSONArray(gatewayDetails);

				for (int count=0; count<array.length();count++){
					array.getJSONObject(count).getString("pay_mod_default");
					array.getJSONObject(count).getString("pay_mod_id");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This is also reached when a JSONException cut the parse short. A NumberFormatException
		// instead propagates to the caller's catch.
		onDetailsLoaded();
	}
	private void onDetailsLoaded(){}

	/**
	 * The buttons are built with null listeners and then given their own click listeners after
	 * show(). getButton only returns the buttons once the dialog is shown, and with these
	 * listeners each handler must dismiss the dialog itself.
	 */
	public void showConfirmDialog(Context mContext, String title, String message, String ok, String cancel)
	{
		try{
			final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
					.setTitle(""+title)

					.setMessage(""+message)
					.setPositiveButton(""+ok, null)
					.setNegativeButton(""+cancel, null)
					.setCancelable(true)
					.create();

			dialog.show();
			Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

			btnNegative.setTextColor(ContextCompat.getColor(this, R.color.negative_btn));
			btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try{
						dialog.dismiss();

						// customerCare starts as "", so pressing call before any successful load
						// shows the invalid-number alert.
						if(customerCare.length()==0){
							showAlertDialog(FarecalcAct.this, ""+getResources().getString(R.string.message),""+ getResources().getString(R.string.invalid_mobile_number), ""+getResources().getString(R.string.ok),"");
						}else{
							Intent call = new Intent(Intent.ACTION_CALL);
							call.setData(Uri.parse("tel:" + customerCare));
							// The call starts only if both CALL_PHONE and READ_PHONE_STATE are
							// granted. Otherwise both are requested with code 112, and
							// onRequestPermissionsResult places the call.
							if (ActivityCompat.checkSelfPermission(FarecalcAct.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(FarecalcAct.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
							{

								startActivity(call);
							} else {
								String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
								ActivityCompat.requestPermissions(FarecalcAct.this, permissions, 112);
							}

						}
					}catch(Exception e){e.printStackTrace();}
				}
			});
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}catch(Exception e){e.printStackTrace();}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		try {
			switch (requestCode) {
				case 112: {
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Intent call = new Intent(Intent.ACTION_CALL);
						call.setData(Uri.parse("tel:" + customerCare));
						startActivity(call);

					}

					return;
				}

			}
		}catch (SecurityException se)
		{
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each instance is one complete_trip request and is also its own callback. The constructor
	 * builds the arguments and starts the request, and any exception while building is swallowed,
	 * so no request is sent and no message is shown.
	 */
	class CompleteTripRequest implements ApiCallback
	{
		public CompleteTripRequest(String url,String lat,String lon,String distance,String waitingHr,String dropLocation){
			try {
				String manufacturer = Build.MANUFACTURER;
				String model = Build.MODEL;
				String version = android.os.Build.VERSION.RELEASE;
				String deviceinfo = manufacturer + " " + model;
				PackageManager pm = getPackageManager();
				String lowAccuracy = "0";
				// Accuracy above 200 marks the request as low accuracy: 250 gives "1", while 200
				// gives "0".
				if(LocationUpdate.accuracy>200){
					lowAccuracy = "1";
				}

				JSONObject args = new JSONObject();
				// trip_id comes from preferences rather than the tripId field, so this works
				// before any detail has been loaded.
				args.put("trip_id",PreferenceStore2.get("trip_id",FarecalcAct.this));
				args.put("drop_latitude",lat);
				args.put("drop_longitude",lon);
				args.put("drop_location",dropLocation);
				args.put("distance",distance);
				args.put("actual_distance","");
				args.put("waiting_hour",waitingHr);
				args.put("driver_id",PreferenceStore2.get("Id",FarecalcAct.this));
				// appVersion stays "" if the package lookup throws NameNotFoundException.
				String appVersion = "" ;
				try {
					PackageInfo pInfo = pm.getPackageInfo(getPackageName(),0);
					appVersion = pInfo.versionName;

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				args.put("app_version", appVersion);
				args.put("device_type", "1");
				args.put("brand_name", deviceinfo);
				args.put("os_version", version);
				args.put("peak_hours", "");

				args.put("accuracy_level",LocationUpdate.accuracy+"");
				args.put("low_accuracy",lowAccuracy);
				// ApiJsonTask runs the request and reports back to onResult with this object as
				// the callback.
				new ApiJsonTask(FarecalcAct.this, this, args,false).execute(url);
			}
			catch (Exception e){}
		}

		@Override
		public void onResult(boolean success, String response) {
			// On success the response replaces message before reloading. On failure the response
			// text itself is shown as the alert body.
			if (success) {
				try {
					message = response;
					loadTripDetails();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showAlertDialog(FarecalcAct.this, ""+getResources().getString(R.string.message), ""+response, ""+getResources().getString(R.string.ok),"");
			}
		}
	}

	/**
	 * Every value comes from the fields that the last loadTripDetails left behind. This request
	 * goes straight to Volley with the base URL prefixed, not through ApiJsonTask.
	 */
	private void submitFareUpdate()
	{
		String type="tripfare_update";
		String url = "mobilebookingapi/index/bnRheGlfYXV0b3RheGkyMDE3"+"?lang="+PreferenceStore2.get("Lang",getApplicationContext())+"&type="+type;

		try {

			final JSONObject args=new JSONObject();
			args.put("trip_id",tripId);
			args.put("peak_hours_commision",peakHoursCommission);
			args.put("driver_id", PreferenceStore2.get("Id", FarecalcAct.this));
			args.put("distance", distanceStr+"");
			// actual_distance is read from the session, not from anything loaded on this screen.
			args.put("actual_distance", BaseActivity.session.getActualDistance());
			// actualAmount is sent as plain double text, so 125.5 gives "125.5" rather than two
			// decimals. totalFare is already a two-decimal string.
			args.put("actual_amount", actualAmount+"");
			args.put("trip_fare", tripFare);
			args.put("fare", totalFare+"");
			args.put("tips","0");
			args.put("passenger_promo_discount",promoDiscountAmount);
			args.put("tax_amount", taxAmount);
			args.put("remarks", "");
			args.put("booking_charge",bookingCharge);
			args.put("waiting_time", waitingTime);
			args.put("creditcard_no", "");
			args.put("creditcard_cvv", cardCvv);
			args.put("expmonth", "");
			args.put("expyear", "");
			args.put("pay_mod_id", payModId);
			// passenger_discount carries the truncated integer percent, and promo_discount_per
			// carries the raw string.
			args.put("passenger_discount", passengerDiscount);
			args.put("minutes_traveled", minutesTraveled);
			args.put("minutes_fare", minutesFare);
			args.put("promo_discount_per", promoDiscountPercent);

			args.put("peak_hours_fare", peakHoursFare);
			args.put("base_fare", baseFare);
			args.put("waiting_cost",waitingCost);
			args.put("nightfare_applicable", nightFareApplicable);
			args.put("nightfare", nightFare);
			args.put("normal_fare", normalFare);
			args.put("normal_fare_discount", normalFareDiscount);
			args.put("night_fare_discount", nightFareDiscount);
			args.put("loyality_level", loyalityLevel);
			args.put("loyality_offer_type", loyalityOfferType);
			args.put("loyality_fare", loyalityFare);
			args.put("loyality_wallet", loyalityWallet);
			args.put("parking_charge", parkingCharge);
			args.put("toll_charge", tollCharge);
			args.put("bata_charge", bataCharge);
			args.put("distance_fare", distanceFare);
			args.put("package_amount",packageAmount);
			args.put("additional_charge",additionalCharge);
			args.put("package_type",packageType);
			args.put("package_distance",packageDistance);
			args.put("package_hours",packageHours);
			args.put("package_waiting_hrs",packageWaitingHrs);
			args.put("additional_distance",additionalDistance);
			args.put("additional_hours",additionalHours);
			args.put("additional_waiting_hrs",additionalWaitingHrs);

			args.put("service_amt",serviceAmount);
			args.put("swachh_bharat_amt",swachhBharatAmount);
			args.put("krishi_kalyan_cess_amt",krishiKalyanCessAmount);

			// When this check fails, no request is sent and the connection alert is shown instead.
			if(isPlayServicesAvailable())
			{
				// The dialog cannot be cancelled by the user, and it is kept in a field so both
				// response callbacks and onStop can dismiss it.
				View layout = View.inflate(FarecalcAct.this, R.layout.progress_bar, null);
				progressDialog = new Dialog(FarecalcAct.this, R.style.dialogwinddow);
				progressDialog.setContentView(layout);
				progressDialog.setCancelable(false);
				progressDialog.show();

				// The relative URL becomes absolute here by prefixing AppState.webBaseUrl.
				url=AppState.webBaseUrl+url;

				JsonObjectRequest someRequest=new JsonObjectRequest(Request.Method.POST,url,args, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The dialog is nulled after dismissal so later checks in the other
							// callback or in onStop see nothing left showing.
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							// The JSON is passed on as text, and handleTripResponse parses it
							// again.
							handleTripResponse(true, response.toString());
						}catch (Exception e) {
							e.printStackTrace();
							handleTripResponse(false,"Error "+e.getMessage());
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try{
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							// The message is the retry prefix plus the error kind, e.g. a
							// TimeoutError gives "Please Try Again, Request Timeout". An unlisted
							// VolleyError type leaves only the prefix.
							String errorMsg = "Please Try Again, ";
							if (error instanceof NetworkError) {
								errorMsg += "Network Connection Error ";
							} else if (error instanceof ServerError) {
								errorMsg += "Server connection Error ";
							} else if (error instanceof AuthFailureError) {
								errorMsg += "AuthFailureError ";
							} else if (error instanceof ParseError) {
								errorMsg += "ParseError ";
							} else if (error instanceof NoConnectionError) {
								errorMsg += "Network Connection Error ";
							} else if (error instanceof TimeoutError) {
								errorMsg += "Request Timeout";
							}
							handleTripResponse(false,errorMsg);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}){
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
						params.put("Content-Type", "application/json");
						return params;
					}
				};

				// The first argument is the initial timeout in milliseconds, here 0. The retry
				// count and backoff multiplier are Volley's defaults.
				someRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// The request goes onto the app-wide Volley queue, which delivers both listeners
				// on the main thread.
				AppController.getInstance().addToRequestQueue(someRequest);
			}
			else
			{
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				String title=""+getResources().getString(R.string.message);
				String content=""+getResources().getString(R.string.check_net_connection);
				String okbtn=""+getResources().getString(R.string.ok);
				showAlertDialog(FarecalcAct.this, title, content,okbtn,"");
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Any parse error or missing key in the success path is swallowed by the empty catch, and the
	 * screen stays as it is.
	 */
	private void handleTripResponse(final boolean success, final String response)
	{
		if(success){
			try {
				JSONObject jsonObject=new JSONObject(response);

				if(jsonObject.getInt("status")==1)
				{
					// The preferences are cleared first. If driver_statistics is then missing, the
					// trip is already cleared locally but the screen neither navigates nor shows
					// anything.
					PreferenceStore2.save("travel_status","1",this);
					PreferenceStore2.save("trip_id","",this);
					PreferenceStore2.save("status","F",this);
					BaseActivity.session.setPaymentType("");
					String detailmess = jsonObject.getString("message");
					BaseActivity.session.setTripState("");
					BaseActivity.session.setStatus("F");
					BaseActivity.session.setPassengerId("");
					BaseActivity.session.setTripState("Completed");
					BaseActivity.session.setPickupLocation("");
					BaseActivity.session.setDropLocation("");
					BaseActivity.session.setPassengerName("");
					BaseActivity.session.setPassengerPhone("");
					BaseActivity.session.setPickupTime("");
					BaseActivity.session.setActualDistance("");
					PreferenceStore2.save("driver_statistics", "" + jsonObject.getJSONObject("driver_statistics"), FarecalcAct.this);
					AppState.pickupAddress = "";
					// The waiting timer display, the pickup and drop addresses, and the waiting
					// preferences are reset only on status 1, not on -1.
					WaitingTimerRun.timerText = "00:00:00";
					PreferenceStore2.save("waitingHr", "",FarecalcAct.this);
					AppState.vehicleTypeIndex=0;
					PreferenceStore2.save("speedwaiting", "",FarecalcAct.this);
					AppState.dropAddress = "";
					PreferenceStore2.save("drop_location", "",FarecalcAct.this);
					PreferenceStore2.save("waitingHr","",FarecalcAct.this);
					// The home screen receives the server's message as the alert_message extra.
					Intent intent=new Intent(FarecalcAct.this,Taxi_Home_Activity.class);
					removeNotification(FarecalcAct.this);
					Bundle data =new Bundle();
					data.putString("alert_message", detailmess);
					intent.putExtras(data);
					startActivity(intent);
					finish();
				}
				else if(jsonObject.getInt("status")==-9)
				{
					String messageStr = jsonObject.getString("message");
					String title=""+getResources().getString(R.string.message);
					String content=""+messageStr;
					String okbtn=""+getResources().getString(R.string.ok);
					showAlertDialog(this, title, content,okbtn,"");

				}
				else if(jsonObject.getInt("status")==0)
				{
					String messageStr = jsonObject.getString("message");
					String title=""+getResources().getString(R.string.message);
					String content=""+messageStr;
					String okbtn=""+getResources().getString(R.string.ok);
					showAlertDialog(this, title, content,okbtn,"");

				}
				else if(jsonObject.getInt("status")==-1)
				{
					String statusStr = jsonObject.getString("message");
					PreferenceStore2.save("travel_status","1",this);
					PreferenceStore2.save("trip_id","",this);
					PreferenceStore2.save("status","F",this);
					PreferenceStore2.save("driver_statistics",""+jsonObject.getJSONObject("driver_statistics"),this);
					BaseActivity.session.setTripState("");
					BaseActivity.session.setStatus("F");
					PreferenceStore2.save("status", "F", this);
					BaseActivity.session.setPassengerId("");
					// setTripState is called three times in a row, so its final value is
					// "Completed".
					BaseActivity.session.setTripState("On");
					BaseActivity.session.setTripState("Completed");
					BaseActivity.session.setPickupLocation("");
					BaseActivity.session.setDropLocation("");
					BaseActivity.session.setDropLocation("");
					BaseActivity.session.setPassengerName("");
					BaseActivity.session.setPassengerPhone("");
					BaseActivity.session.setPickupTime("");
					BaseActivity.session.setActualDistance("");
					BaseActivity.session.setPassengerImage("");
					BaseActivity.session.setNotes("");
					Intent intent= new Intent(FarecalcAct.this,Taxi_Home_Activity.class);
					removeNotification(FarecalcAct.this);
					Bundle data=new Bundle();
					data.putString("alert_message",statusStr);
					intent.putExtras(data);
					startActivity(intent);
					finish();
				}
				else
				{
					// Any other status code just shows the server's message.
					String message = jsonObject.getString("message");
					String title=""+getResources().getString(R.string.message);
					String content=""+message;
					String okbtn=""+getResources().getString(R.string.ok);
					showAlertDialog(this, title, content,okbtn,"");
				}
			} catch (Exception e) {
			}
		}
		else
		{
			// The alert is posted to the UI thread, so it is shown there whichever thread reports
			// the failure.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String title=""+getResources().getString(R.string.message);
					String content=""+response;
					String okbtn=""+getResources().getString(R.string.ok);
					showAlertDialog(FarecalcAct.this, title, content,okbtn,"");
				}
			});
		}
	}
	@Override
	protected void onStop() {
		// The progress dialog is closed when the screen stops. The field is not nulled here, which
		// is why the response callbacks also check isShowing.
		AppState.dismissIfShowing(progressDialog);
		super.onStop();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
