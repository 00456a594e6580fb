/*
 * Lists the trips behind a deducted amount and opens the per-trip breakdown when a row is tapped.
 * The "trip_array" and "amt_array" extras are read as parallel lists, where one index holds one
 * trip's id and amount, and both go to a DeductionDetailsAdapter. A tap passes that trip's id to
 * DeductionTripDetails, which fetches the details itself.
 */
package com.calsatec.driver;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.DeductionDetailsAdapter;
import unnamed.ViewStyler;

public class DeductionTripDetailsScreen extends BaseActivity {

    private RecyclerView listView;
    private TextView totalView;
    private DeductionDetailsAdapter adapter;
    private String logTag = this.getClass().getSimpleName();
    private ArrayList<String> tripIds = new ArrayList<String>();
    private ArrayList<String> tripAmounts = new ArrayList<String>();


    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.rechargetripdetailscreen;
    }

    @Override
    public void initViews() {

        ViewStyler.applyStyle(DeductionTripDetailsScreen.this, findViewById(R.id.rechargedetailsLay));
        TextView backButton = (TextView) findViewById(R.id.slideImg);
        TextView headerText = (TextView) findViewById(R.id.headerTxt);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        totalView = (TextView) findViewById(R.id.totalRecharge);
        listView = (RecyclerView) findViewById(R.id.rechargetripdetailsList);

        headerText.setText(getIntent().getStringExtra("title") + " - Trip Details");

        ViewStyler.applyStyle(this, headerText);
        ViewStyler.applyStyle(this, totalView);
        ViewStyler.applyStyle(this, findViewById(R.id.rechargeAmounttxt));
        ViewStyler.applyStyle(this, findViewById(R.id.rechargeAmount));

        // Both extras must be present: the size check below reads tripAmounts, and taps index
        // tripIds by row position.
        tripIds = getIntent().getStringArrayListExtra("trip_array");
        tripAmounts = getIntent().getStringArrayListExtra("amt_array");

        // A missing deducted_amount extra shows as "null" after the label.
        totalView.setText(getResources().getString(R.string.deductedamount) + ": " + getIntent().getStringExtra("deducted_amount"));
        if (tripAmounts.size() > 0) {
            adapter = new DeductionDetailsAdapter(DeductionTripDetailsScreen.this, tripIds, tripAmounts);
            listView.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DeductionTripDetailsScreen.this);
            listView.setLayoutManager(linearLayoutManager);
            listView.setAdapter(adapter);
        } else {
            listView.setVisibility(View.GONE);
        }

        // no adapter is created when the list is empty
        if (adapter != null) {
            adapter.setOnItemClickListener(new DeductionDetailsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    Intent intent = new Intent(DeductionTripDetailsScreen.this, DeductionTripDetails.class);
                    intent.putExtra("title", "" + tripIds.get(position));
                    // The same id goes in as both title and trip_id; DeductionTripDetails puts the
                    // title in its header and uses trip_id for its request.
                    intent.putExtra("trip_id", "" + tripIds.get(position));
                    startActivity(intent);
                }
            });
        }
    }
}
