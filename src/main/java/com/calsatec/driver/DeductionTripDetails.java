/*
 * Shows the deduction breakdown for one trip, fetched from the server. initViews first binds an
 * empty DeductionDetailsAdapter to detailItems, then sends a trip_details request through
 * TripDetailsCall if a non-empty "trip_id" extra is present. On status 1, onResult shows
 * total_deducted_amount, turns each key of details.deduction_details into a row and notifies the
 * adapter so the bound list redraws. It also records itself in the shared AppState fields and sets
 * tripStatus to "DeductionTripDetails".
 */
package com.calsatec.driver;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.DeductionDetailsAdapter;
import unnamed.PreferenceStore2;
import unnamed.RechargeEntry;
import org.json.JSONObject;
import unnamed.ViewStyler;

public class DeductionTripDetails extends BaseActivity {

    private TextView totalDeductedView;
    private RecyclerView detailsList;
    private DeductionDetailsAdapter adapter;
    /**
     * Backs the adapter; rows are only ever appended, in onResult.
     */
    private ArrayList<RechargeEntry> detailItems = new ArrayList<>();
    private Bundle extras = new Bundle();

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.deductiontripdetails;
    }

    @Override
    public void initViews() {

        AppState.activityStack.add(this);
        AppState.appContext = DeductionTripDetails.this;
        AppState.tripStatus = "DeductionTripDetails";

        ViewStyler.applyStyle(DeductionTripDetails.this, findViewById(R.id.rechargedetailsLay));

        TextView backButton = (TextView) findViewById(R.id.slideImg);
        TextView headerText = (TextView) findViewById(R.id.headerTxt);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        totalDeductedView = (TextView) findViewById(R.id.totalRecharge);
        detailsList = (RecyclerView) findViewById(R.id.rechargetripdetailsList);

        headerText.setText("Trip Id: " + getIntent().getStringExtra("title") + " - Deduction Details");

        // The adapter is attached before the request, so onResult only has to add items and call
        // notifyDataSetChanged.
        adapter = new DeductionDetailsAdapter(DeductionTripDetails.this, detailItems);
        detailsList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DeductionTripDetails.this);
        detailsList.setLayoutManager(linearLayoutManager);
        detailsList.setAdapter(adapter);

        try {
            extras = getIntent().getExtras();
            if (extras != null) {
                // A missing trip_id makes getString return null and equals throw; the catch below
                // logs it and no request is sent. An empty id also sends nothing.
                if (!extras.getString("trip_id").equals("")) {
                    JSONObject object = new JSONObject();
                    object.put("trip_id", extras.getString("trip_id"));
                    String url = "mobilebookingapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", this) + "&type=trip_details";

                    new TripDetailsCall(url, object);

                }
            }
        } catch (Exception ex) {
            System.out.println("pass---" + ex);
            ex.printStackTrace();
        }
    }

    class TripDetailsCall implements ApiCallback {

        /**
         * Creating this object starts the request; with no network only an alert appears and the
         * list stays empty.
         */
        TripDetailsCall(String url, JSONObject object) {
            Log.d(logTag, "API Request URL " + url);
            Log.d(logTag, "API Request Parameter " + object.toString());

            try {
                if (isNetworkAvailable()) {
                    new ApiJsonTask(DeductionTripDetails.this, this, object, false).execute(url);
                } else
                    showAlertDialog(DeductionTripDetails.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_net_connection), "" + getResources().getString(R.string.ok), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResult(boolean isSuccess, final String response) {
            try {

                System.out.println("API_Tripdetails Response" + response);

                // When isSuccess is false nothing is shown and the list stays as it was bound.
                if (isSuccess) {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 1) {
                        // A missing total_deducted_amount, details or deduction_details throws and
                        // is only logged, and any update already made stays in place.
                        totalDeductedView.setText(getResources().getString(R.string.deductedamount) + ": " + object.getString("total_deducted_amount"));
                        JSONObject details = object.getJSONObject("details");
                        JSONObject objDeductionDetails = details.getJSONObject("deduction_details");
                        if (objDeductionDetails.length() > 0) {
                            detailsList.setVisibility(View.VISIBLE);
                            // Each key becomes a row label with underscores turned into spaces,
                            // e.g. key "waiting_cost" with value "12" becomes the row ("waiting
                            // cost", "12").
                            for (int i = 0; i < objDeductionDetails.length(); i++) {
                                String key = objDeductionDetails.names().getString(i);
                                String value = objDeductionDetails.getString(key);
                                RechargeEntry deductionItem = new RechargeEntry(key.replace('_', ' '), value);
                                detailItems.add(deductionItem);
                            }
                            System.out.println("Deduction List" + detailItems.size());
                            adapter.notifyDataSetChanged();
                        } else {
                            detailsList.setVisibility(View.GONE);
                        }

                    } else {
                        // Any status other than 1 hides the list and shows the whole raw response
                        // in the alert.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                detailsList.setVisibility(View.GONE);
                                showAlertDialog(DeductionTripDetails.this, "" + getResources().getString(R.string.message), "" + response, "" + getResources().getString(R.string.ok), "");
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
