/*
 * Fetches the logged-in driver's bookings from the server and shows them as a list, and tapping a
 * row opens TripDetailActivity with all of that trip's fields as intent extras. initViews binds
 * the list to an adapter over the `jobs` field and then posts the request with the driver id kept
 * in preferences. JobsCallback runs its work on the UI thread, refills `jobs` in place and
 * notifies that adapter. The no-data text is shown only when the refill leaves the list empty.
 */
package com.calsatec.driver;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ApiCallback;
import unnamed.ApiJsonTask;
import unnamed.BaseActivity;
import unnamed.BookingListAdapter;
import unnamed.PreferenceStore2;
import unnamed.ViewStyler;

/**
 * "My jobs": the driver's trips from the server, one row each; a row opens the trip's details.
 */
public class JobsAct extends BaseActivity {
    /**
     * One map per trip, keyed by the server's field names, with every value stored as a string;
     * only JobsCallback fills it.
     */
    private final ArrayList<HashMap<String, String>> jobs = new ArrayList<>();
    private ListView jobsList;
    private TextView noDataText;

    @Override
    public int getLayoutId() {
        // BaseActivity.onCreate calls getLayoutId before setContentView, so the window setup here
        // takes effect before the layout exists.
        prepareLayout();
        return R.layout.jobs_lay;
    }

    @Override
    public void initViews() {
        ViewStyler.applyStyle(this, findViewById(R.id.jobs_layout));
        findViewById(R.id.slideImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noDataText = (TextView) findViewById(R.id.nodata);
        jobsList = (ListView) findViewById(R.id.jobs_list);
        // The adapter starts over an empty list, and rows appear only after the callback fills it.
        jobsList.setAdapter(new BookingListAdapter(this, jobs));
        jobsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(JobsAct.this, TripDetailActivity.class);
                // Each field goes out under its own key, so the detail screen reads the same names
                // the server sent.
                for (String key : jobs.get(position).keySet()) {
                    intent.putExtra(key, jobs.get(position).get(key));
                }
                // The profile field is also sent as "pimage"; a trip without "passenger_profile"
                // gives a null extra.
                intent.putExtra("pimage", jobs.get(position).get("passenger_profile"));
                startActivity(intent);
            }
        });
        try {
            JSONObject params = new JSONObject();
            // "Id" is saved at login; if it was never saved it reads as "".
            params.put("driver_id", PreferenceStore2.get("Id", this));
            String url = "mobilebookingapi/index/bnRheGlfYXV0b3RheGkyMDE3?lang=" + PreferenceStore2.get("Lang", this) + "&type=driver_booking_list";
            // The request runs asynchronously and its reply arrives in JobsCallback.
            new ApiJsonTask(this, new JobsCallback(), params, false).execute(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class JobsCallback implements ApiCallback {
        @Override
        public void onResult(final boolean success, final String response) {
            // The work is posted to the UI thread because it changes views and the list the
            // adapter shows.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!success) {
                            // On failure the response text is shown as the message and the
                            // previous rows stay.
                            showAlertDialog(JobsAct.this, getString(R.string.message), response, getString(R.string.ok), "");
                            return;
                        }
                        JSONObject result = new JSONObject(response);
                        // The list is cleared before the status check, so a reply whose status is
                        // not 1 empties the list and brings up the no-data text.
                        jobs.clear();
                        if (result.getInt("status") == 1) {
                            JSONArray detail = result.getJSONArray("detail");
                            for (int i = 0; i < detail.length(); i++) {
                                HashMap<String, String> job = new HashMap<>();
                                JSONObject trip = detail.getJSONObject(i);
                                for (Iterator<String> keys = trip.keys(); keys.hasNext(); ) {
                                    String key = keys.next();
                                    job.put(key, trip.getString(key));
                                }
                                jobs.add(job);
                            }
                        }
                        // For example, a reply with three trips hides the text, and a reply with
                        // zero trips shows it.
                        noDataText.setVisibility(jobs.isEmpty() ? View.VISIBLE : View.GONE);
                        ((BookingListAdapter) jobsList.getAdapter()).notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
