/*
 * Shows one finished trip's details from values passed as string extras in the launching intent.
 * onCreate binds the views with ButterKnife, styles them and sets up a back toolbar, then stores
 * the extras and calls populateViews, which must come last because it reads both. populateViews
 * fills names, times, addresses and fare lines, hides the distance and duration rows when their
 * values are empty, and loads the passenger photo with Picasso.
 */
package com.calsatec.driver;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import unnamed.ToolbarActivity;
import unnamed.ViewStyler;
import unnamed.PreferenceStore2;

public class TripDetailActivity extends ToolbarActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_profile)
    ImageView mIvProfile;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.view_start_point)
    View mViewStartPoint;
    @BindView(R.id.tv_start_address)
    TextView mTvStartAddress;
    @BindView(R.id.view_end_point)
    TextView mViewEndPoint;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    @BindView(R.id.tv_end_address)
    TextView mTvEndAddress;
    @BindView(R.id.tv_earnings)
    TextView mTvEarnings;
    @BindView(R.id.tv_total_trip_value)
    TextView mTvTotalTripValue;
    @BindView(R.id.tv_deduction_value)
    TextView mTvDeductionValue;

    @BindView(R.id.rl_trip_id)
    RelativeLayout rl_trip_id;

    @BindView(R.id.rl_trip_duration)
    RelativeLayout rl_trip_duration;

    @BindView(R.id.rl_distance_travelled)
    RelativeLayout rl_distance_travelled;

    @BindView(R.id.rl_waiting_time)
    RelativeLayout rl_waiting_time;

    @BindView(R.id.rl_deduction)
    RelativeLayout rl_deduction;

    @BindView(R.id.tv_trip_duration)
    TextView tv_trip_duration;

    @BindView(R.id.tv_trip_id)
    TextView tv_trip_id;

    @BindView(R.id.tv_distance_travelled)
    TextView tv_distance_travelled;

    @BindView(R.id.tv_waiting_time)
    TextView tv_waiting_time;

    @BindView(R.id.lbl_waiting)
    TextView lbl_waiting;

    @BindView(R.id.tv_base_fare)
    TextView tv_base_fare;

    @BindView(R.id.tv_lbl_distance)
    TextView tv_lbl_distance;

    @BindView(R.id.tv_lbl_base_fare)
    TextView tv_lbl_base_fare;

    /**
     * Copied from the min_km extra in populateViews and read by styleLabel, so it must be set
     * before styleLabel runs.
     */
    private String minKm;
    /**
     * Simple class name, passed to setScreenName.
     */
    private String tag = getClass().getSimpleName();
    /**
     * Intent extras, set in onCreate before populateViews; getExtra throws while this is null.
     */
    Bundle extras;

    private String getExtra(String key) {
        // Bundle.getString gives null for an absent key, so callers that call equals on the result
        // throw when that key is missing.
        return extras.getString(key);
    }

    private void populateViews() {
        // pickup_time must split on spaces into at least four tokens, or indexing throws. Tokens 0
        // and 1 form the header time, tokens 2 and 3 the start time.
        String pickupParts[] = getExtra("pickup_time").split(" ");
        String pickupDate = pickupParts[0]+ " "+pickupParts[1];
        String startTime = pickupParts[2]+ " "+pickupParts[3];

        String dropParts[] = getExtra("drop_time").split(" ");
        // drop_time also needs four space-separated tokens; only tokens 2 and 3 are shown.
        String endTime = dropParts[2]+ " "+dropParts[3];

        // A trip without min_km styles the label as an empty one does.
        minKm = extras.getString("min_km", "");

        // For min_km "5" the label is "Base fare \n(5Km included)", with the part from "(" shrunk
        // by styleLabel.
        tv_lbl_base_fare.setText(styleLabel("Base fare \n("+minKm+"Km included)"));

        tv_base_fare.setText(PreferenceStore2.get("site_currency", this)+" "+getExtra("base_fare"));
        mTvName.setText(getExtra("passenger_name"));
        // A space is added after each comma in the header time, so "A,B" shows as "A, B".
        mTvTime.setText(pickupDate.replace(",",", "));

        mTvStartTime.setText(startTime);
        mTvEndTime.setText(endTime);

        mTvStartAddress.setText(getExtra("pickup_location"));
        mTvEndAddress.setText(getExtra("drop_location"));

        tv_trip_id.setText(""+getExtra("passengers_log_id"));

        // With a waiting_time, the label carries that time and the value shows the waiting cost;
        // when it is empty the label keeps its layout text and the value shows a zero time. The
        // row stays visible either way.
        if(!getExtra("waiting_time").equals("")) {
            lbl_waiting.setText(getExtra("waiting_time")+" "+"Waiting fare ");
            tv_waiting_time.setText(PreferenceStore2.get("site_currency", this)+" "+getExtra("waiting_cost"));
        }else {
            tv_waiting_time.setText("00:00:00 Mins");
        }

        if(!getExtra("distance").equals("")) {

            // A distance that does not parse as a number throws here; "3.456" shows as 3.46 in the
            // label, formatted with the default locale.
            double dis = Double.parseDouble(getExtra("distance"));
            rl_distance_travelled.setVisibility(View.VISIBLE);
            tv_lbl_distance.setText(String.format("%.2f", dis)+" "+getResources().getString(R.string.f_km)+" "+"Additional fare");
            tv_distance_travelled.setText(PreferenceStore2.get("site_currency", this)+" "+getExtra("distance_fare"));

        }else {
            rl_distance_travelled.setVisibility(View.GONE);

        }

        if(!getExtra("trip_duration").equals("")) {
            rl_trip_duration.setVisibility(View.VISIBLE);
            tv_trip_duration.setText(""+getExtra("trip_duration"));

        }else {
            rl_trip_duration.setVisibility(View.GONE);

        }



        // As on the statistics screen, only the first character is black; with a one-character
        // symbol the space and amount after it are green.
        SpannableString spanString = new SpannableString(PreferenceStore2.get("site_currency", this)+" "+getExtra("driver_earnings"));

        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        ForegroundColorSpan fcsGreen = new ForegroundColorSpan(getResources().getColor(R.color.app_green));

        spanString.setSpan(fcsBlack, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(fcsGreen, 1, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvEarnings.setText(spanString);

        mTvTotalTripValue.setText(PreferenceStore2.get("site_currency", this)+" "+getExtra("total_trip_fare"));

        mTvDeductionValue.setText(PreferenceStore2.get("site_currency", this)+" "+getExtra("deduction_amount"));
        // The same profile drawable shows while the image loads and if loading fails.
        Picasso.get().load(getExtra("pimage"))
                .placeholder(getDrawableCompat(R.drawable.profile_img))
                .error(getDrawableCompat(R.drawable.profile_img))
                .into(mIvProfile);
    }

    // Shrinks the "(… Km included)" part of the base fare label
    public SpannableString styleLabel(String text){

        try{

            SpannableString spannableString = new SpannableString(text);
            if(minKm.length()>1)
            {
                // Index 11 is just past "Base fare \n", i.e. the "(", so the span shrinks the
                // bracketed part, through to the end, to 0.6 of normal size.
                spannableString.setSpan(new RelativeSizeSpan(0.6f), 11,spannableString.length(),0);

            }else {
                // A one-character or empty minKm: the span also runs from "(" to the end of the
                // label.
                spannableString.setSpan(new RelativeSizeSpan(0.6f), 11,spannableString.length(),0);

            }
            return spannableString;

        }catch (Exception e){
            e.printStackTrace();
        }
        // On any exception null is returned, which setText shows as empty text.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        // Binding must come before styling, since the fields are null until ButterKnife fills
        // them.
        ButterKnife.bind(this);

        ViewStyler.applyStyle(this, mTvName);
        ViewStyler.applyStyle(this, mTvTime);
        ViewStyler.applyStyle(this, mTvStartTime);
        ViewStyler.applyStyle(this, mTvEndTime);
        ViewStyler.applyStyle(this, mTvStartAddress);
        ViewStyler.applyStyle(this, mTvEndAddress);
        ViewStyler.applyStyle(this, mTvEarnings);
        ViewStyler.applyStyle(this, mTvTotalTripValue);
        ViewStyler.applyStyle(this, mTvDeductionValue);

        ViewStyler.applyStyle(this, rl_trip_id);
        ViewStyler.applyStyle(this, rl_distance_travelled);
        ViewStyler.applyStyle(this, rl_trip_duration);
        ViewStyler.applyStyle(this, rl_waiting_time);
        ViewStyler.applyStyle(this, tv_lbl_base_fare);
        ViewStyler.applyStyle(this, tv_base_fare);
        ViewStyler.applyStyle(this, rl_deduction);

        ViewStyler.applyStyle(this, findViewById(R.id.tv_tb_title));
        ViewStyler.applyStyle(this, findViewById(R.id.tv_total_trip_fare));
        ViewStyler.applyBoldFont(this, findViewById(R.id.tv_earning));

        setScreenName(tag);
        setupToolbar(mToolbar);
        setToolbarMode(MODE_BACK);

        // Extras are stored before populateViews, which reads them through getExtra.
        extras = getIntent().getExtras();
        populateViews();
    }
}
