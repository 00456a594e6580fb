/*
 * Shows the details of one deduction, built from the launching intent's extras and the shared list
 * AppState.rechargeDetailItems. The header date is reformatted from the "title" extra, and the
 * deducted amount fills two views. List items open DeductionDetailsScreen; for deduction type "3"
 * the trip-debit row opens DeductionTripDetailsScreen and passes on the trip and amount arrays it
 * was given.
 */
package com.calsatec.driver;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.RechargeDetail;
import unnamed.RechargeDetailsAdapter;
import unnamed.ViewStyler;

public class RechargeDeductionDetailsScreen extends BaseActivity  {

    @Override
    public int getLayoutId() {
        return R.layout.rechargedeductiondetailscreen;
    }
    TextView slideImage, headerText;
    private TextView rechargeAmountTextView,  totalRechargeView, rechargeAmountLabelView;
    private LinearLayout tripDebitLayout;
    private RecyclerView detailsList;
    private RechargeDetailsAdapter detailsAdapter;
    /**
     * Replaced in initViews by the list AppState holds, so rows reflect that list as it stands
     * when the screen is built.
     */
    private ArrayList<RechargeDetail> tripList = new ArrayList<>();
    String deductionTitle;

    @Override
    public void initViews() {
        ViewStyler.applyStyle(this, findViewById(R.id.rechargedeductionLay));
        slideImage = (TextView) findViewById(R.id.slideImg);
        headerText = (TextView) findViewById(R.id.headerTxt);
        slideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rechargeAmountTextView = (TextView) findViewById(R.id.rechargeAmount);
        totalRechargeView = (TextView) findViewById(R.id.totalRecharge);
        detailsList = (RecyclerView) findViewById(R.id.rechargedetailsList);
        tripList= AppState.rechargeDetailItems;
        rechargeAmountLabelView = (TextView) findViewById(R.id.rechargeAmounttxt);
        tripDebitLayout = (LinearLayout) findViewById(R.id.tripdebitLay);

        rechargeAmountLabelView.setText(""+getResources().getString(R.string.tripdebit));


        ViewStyler.applyStyle(this, headerText);
        ViewStyler.applyStyle(this, rechargeAmountTextView);
        ViewStyler.applyStyle(this, totalRechargeView);
        ViewStyler.applyStyle(this, rechargeAmountLabelView);

        // The launcher must supply "deduction_type"; type "3" gets a play icon on the amount to
        // mark the trip-debit row as one that opens trip details.
        if(getIntent().getStringExtra("deduction_type").equals("3")){
            rechargeAmountTextView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_play, 0);
            rechargeAmountTextView.setCompoundDrawablePadding(2);
        }else{
            rechargeAmountTextView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0,0);
            rechargeAmountTextView.setCompoundDrawablePadding(0);
        }

        try {
            // The "title" extra is parsed as full month name, two-digit day, four-digit year and
            // time, and shown as "month, day year" in the device's default locale. If parsing
            // fails, deductionTitle stays null and the header keeps its layout text.
            SimpleDateFormat serverFormat = new SimpleDateFormat("MMMM dd yyyy HH:mm:ss", Locale.ENGLISH);
            SimpleDateFormat titleFormat = new SimpleDateFormat("MMMM, dd yyyy");
            String titleDate = titleFormat.format(serverFormat.parse(getIntent().getStringExtra("title")));
            deductionTitle = ""+titleDate;
            headerText.setText(deductionTitle +" - "+"Details");
        } catch (Exception e) {
            e.printStackTrace();
        }

        rechargeAmountTextView.setText(getIntent().getStringExtra("deducted_amount"));
        totalRechargeView.setText(getResources().getString(R.string.deductedamount)+": "+getIntent().getStringExtra("deducted_amount"));


        // An empty list gets no adapter and the list view is hidden.
        if(tripList.size()>0) {
            detailsAdapter = new RechargeDetailsAdapter(this, tripList);
            detailsList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            detailsList.setLayoutManager(llm);
            detailsList.setAdapter(detailsAdapter);
            detailsAdapter.setOnItemClickListener(new RechargeDetailsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int itemPosition, View itemView) {
                    // Opens the clicked item's value together with the whole deducted amount.
                    Intent i = new Intent(RechargeDeductionDetailsScreen.this, DeductionDetailsScreen.class);
                    i.putExtra("recharge_amount", tripList.get(itemPosition).getValue());
                    i.putExtra("total_amount", getIntent().getStringExtra("deducted_amount"));
                    startActivity(i);
                }
            });
        }else{
            detailsList.setVisibility(View.GONE);
        }

        tripDebitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type "3" reacts to this click; for other types the row does nothing.
                if(getIntent().getStringExtra("deduction_type").equals("3")){
                    Intent i = new Intent(RechargeDeductionDetailsScreen.this, DeductionTripDetailsScreen.class);
                    // Passes on the reformatted date and the trip and amount arrays exactly as
                    // this screen received them.
                    i.putExtra("title", ""+deductionTitle );
                    i.putStringArrayListExtra("trip_array", getIntent().getStringArrayListExtra("trip_array"));
                    i.putExtra("deducted_amount", getIntent().getStringExtra("deducted_amount"));
                    i.putStringArrayListExtra("amt_array", getIntent().getStringArrayListExtra("amt_array"));
                    startActivity(i);
                }
            }
        });
    }
}
