/*
 * Shows one recharge's breakdown. The header, amount and credited amount come from the starting
 * Intent's "title", "total_amount" and "recharge_amount" extras. The rows come from the shared
 * AppState.rechargeDetailItems, which RechargeDeductionScreen.openDeduction clears and refills.
 */
package com.calsatec.driver;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.RechargeDetail;
import unnamed.RechargeDetailsAdapter;
import unnamed.ViewStyler;

public class RechargeDetailsScreen extends BaseActivity {

    private TextView slideImg;
    private TextView headerTxt;
    private TextView rechargeAmountView;
    private TextView totalRechargeView;
    private TextView rechargeAmountLabel;
    private RechargeDetailsAdapter adapter;
    private RecyclerView detailsList;
    private ArrayList<RechargeDetail> detailItems = new ArrayList<RechargeDetail>();

    @Override
    public void initViews() {
        ViewStyler.applyStyle(this, findViewById(R.id.rechargedeductionLay));
        slideImg = (TextView) findViewById(R.id.slideImg);
        headerTxt = (TextView) findViewById(R.id.headerTxt);
        slideImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rechargeAmountView = (TextView) findViewById(R.id.rechargeAmount);
        totalRechargeView = (TextView) findViewById(R.id.totalRecharge);
        detailsList = (RecyclerView) findViewById(R.id.rechargedetailsList);
        // The field now refers to the shared list itself, so the rows are whatever that list holds
        // when this screen opens.
        detailItems = AppState.rechargeDetailItems;

        rechargeAmountLabel = (TextView) findViewById(R.id.rechargeAmounttxt);

        rechargeAmountLabel.setText("" + getResources().getString(R.string.totalamount));

        headerTxt.setText("" + getIntent().getStringExtra("title"));

        ViewStyler.applyStyle(this, headerTxt);
        ViewStyler.applyStyle(this, rechargeAmountView);
        ViewStyler.applyStyle(this, totalRechargeView);
        ViewStyler.applyStyle(this, rechargeAmountLabel);

        rechargeAmountView.setText(getIntent().getStringExtra("total_amount"));
        // The extra is joined onto the label by string concatenation, so a missing extra shows as
        // the text null.
        totalRechargeView.setText(getResources().getString(R.string.credited_amount)+" :  " + getIntent().getStringExtra("recharge_amount"));
        // An adapter is built only when there are rows; with an empty list the RecyclerView is
        // hidden.
        if (detailItems.size() > 0) {
            adapter = new RechargeDetailsAdapter(this, detailItems);
            detailsList.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            detailsList.setLayoutManager(mLayoutManager);
            detailsList.setAdapter(adapter);
        } else {
            detailsList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.rechargedetailscreen;
    }
}
