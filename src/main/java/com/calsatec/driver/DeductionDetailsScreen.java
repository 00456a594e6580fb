/*
 * Shows a recharge amount, a total and a list of detail rows taken from
 * AppState.rechargeDetailItems, which must be filled before this screen starts. The two amounts
 * come from the "recharge_amount" and "total_amount" extras, and the list is bound to a
 * RechargeDetailsAdapter only when it has entries.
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

public class DeductionDetailsScreen extends BaseActivity {
    private String logTag = this.getClass().getSimpleName();
    private RechargeDetailsAdapter adapter;
    private TextView rechargeAmountView, totalRechargeView;
    private RecyclerView recyclerView;

    TextView backButton, headerText;

    private ArrayList<RechargeDetail> deductionList = new ArrayList<RechargeDetail>();

    @Override
    public int getLayoutId() {
        prepareLayout();
        return R.layout.rechargedetailscreen;
    }

    @Override
    public void initViews() {

        ViewStyler.applyStyle(DeductionDetailsScreen.this, findViewById(R.id.rechargedetailsLay));

        backButton = (TextView) findViewById(R.id.slideImg);
        headerText = (TextView) findViewById(R.id.headerTxt);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rechargeAmountView = (TextView) findViewById(R.id.rechargeAmount);
        totalRechargeView = (TextView) findViewById(R.id.totalRecharge);
        recyclerView = (RecyclerView) findViewById(R.id.rechargedetailsList);

        // The shared list object is used directly, not copied, and it replaces the field's initial
        // empty list.
        deductionList = AppState.rechargeDetailItems;
        rechargeAmountView.setText(getIntent().getStringExtra("recharge_amount"));
        // A missing total_amount extra shows as "null" after the label, since string concatenation
        // turns a null into that text.
        totalRechargeView.setText(getResources().getString(R.string.totalamount) + ": " + getIntent().getStringExtra("total_amount"));

        // An empty list hides the RecyclerView and leaves no adapter attached.
        if (deductionList.size() > 0) {
            adapter = new RechargeDetailsAdapter(DeductionDetailsScreen.this, deductionList);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(verticalLayoutManager);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }
}
