/*
 * Wires the views of a trip detail screen into fields of a TripDetailActivity and later releases
 * them. The constructor looks up each view by resource id inside the given source view and stores
 * it on the target, failing at once if a required view is absent. unbind clears every one of those
 * fields and forgets the target. The target reference is the only state kept, so unbind must
 * follow construction and can succeed only once.
 */
package com.calsatec.driver;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TripDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in; unbind sets it to null, which marks these bindings as
   * cleared.
   */
  private TripDetailActivity target;

  /**
   * Every lookup searches the source view hierarchy, and a missing id makes the Utils call throw,
   * so the layout under source must contain all of these ids before construction.
   */
  public TripDetailActivity_ViewBinding(TripDetailActivity target, View source) {
    this.target = target;

    // The quoted string names the field in the error raised when the id is missing or the found
    // view is not of the requested class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    target.mTvStartAddress = Utils.findRequiredViewAsType(source, R.id.tv_start_address, "field 'mTvStartAddress'", TextView.class);
    target.mTvEndAddress = Utils.findRequiredViewAsType(source, R.id.tv_end_address, "field 'mTvEndAddress'", TextView.class);
    target.mTvEarnings = Utils.findRequiredViewAsType(source, R.id.tv_earnings, "field 'mTvEarnings'", TextView.class);
    target.mTvTotalTripValue = Utils.findRequiredViewAsType(source, R.id.tv_total_trip_value, "field 'mTvTotalTripValue'", TextView.class);
    target.mTvDeductionValue = Utils.findRequiredViewAsType(source, R.id.tv_deduction_value, "field 'mTvDeductionValue'", TextView.class);
    target.mIvProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'mIvProfile'", ImageView.class);
    // Bound as a plain View with no class check, unlike its neighbours, so any view type is
    // accepted for this id.
    target.mViewStartPoint = Utils.findRequiredView(source, R.id.view_start_point, "field 'mViewStartPoint'");
    // Unlike the start point, the end point must be a TextView or the typed lookup fails.
    target.mViewEndPoint = Utils.findRequiredViewAsType(source, R.id.view_end_point, "field 'mViewEndPoint'", TextView.class);
    target.rl_trip_id = Utils.findRequiredViewAsType(source, R.id.rl_trip_id, "field 'rl_trip_id'", RelativeLayout.class);
    target.rl_distance_travelled = Utils.findRequiredViewAsType(source, R.id.rl_distance_travelled, "field 'rl_distance_travelled'", RelativeLayout.class);
    target.rl_trip_duration = Utils.findRequiredViewAsType(source, R.id.rl_trip_duration, "field 'rl_trip_duration'", RelativeLayout.class);
    target.rl_waiting_time = Utils.findRequiredViewAsType(source, R.id.rl_waiting_time, "field 'rl_waiting_time'", RelativeLayout.class);
    target.rl_deduction = Utils.findRequiredViewAsType(source, R.id.rl_deduction, "field 'rl_deduction'", RelativeLayout.class);
    target.tv_trip_id = Utils.findRequiredViewAsType(source, R.id.tv_trip_id, "field 'tv_trip_id'", TextView.class);
    target.tv_distance_travelled = Utils.findRequiredViewAsType(source, R.id.tv_distance_travelled, "field 'tv_distance_travelled'", TextView.class);
    target.tv_lbl_distance = Utils.findRequiredViewAsType(source, R.id.tv_lbl_distance, "field 'tv_lbl_distance'", TextView.class);
    target.tv_trip_duration = Utils.findRequiredViewAsType(source, R.id.tv_trip_duration, "field 'tv_trip_duration'", TextView.class);
    target.tv_waiting_time = Utils.findRequiredViewAsType(source, R.id.tv_waiting_time, "field 'tv_waiting_time'", TextView.class);
    target.lbl_waiting = Utils.findRequiredViewAsType(source, R.id.lbl_waiting, "field 'lbl_waiting'", TextView.class);
    target.tv_lbl_base_fare = Utils.findRequiredViewAsType(source, R.id.tv_lbl_base_fare, "field 'tv_lbl_base_fare'", TextView.class);
    target.tv_base_fare = Utils.findRequiredViewAsType(source, R.id.tv_base_fare, "field 'tv_base_fare'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so the nulling below still reaches
    // the activity.
    TripDetailActivity target = this.target;
    // A second call finds the target already null and throws, so unbind works once per binding
    // object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the old view tree be released while the activity object
    // stays alive, and leaves these fields null after unbinding.
    target.mToolbar = null;
    target.mTvTime = null;
    target.mTvName = null;
    target.mTvStartTime = null;
    target.mTvEndTime = null;
    target.mTvStartAddress = null;
    target.mTvEndAddress = null;
    target.mTvEarnings = null;
    target.mTvTotalTripValue = null;
    target.mTvDeductionValue = null;
    target.mIvProfile = null;
    target.mViewStartPoint = null;
    target.mViewEndPoint = null;
    target.rl_trip_id = null;
    target.rl_distance_travelled = null;
    target.rl_trip_duration = null;
    target.rl_waiting_time = null;
    target.rl_deduction = null;
    target.tv_trip_id = null;
    target.tv_distance_travelled = null;
    target.tv_lbl_distance = null;
    target.tv_trip_duration = null;
    target.tv_waiting_time = null;
    target.lbl_waiting = null;
    target.tv_lbl_base_fare = null;
    target.tv_base_fare = null;
  }
}
