/*
 * Feeds a ListView with one row per booking, where each booking is a map of string keys to string
 * values. getView inflates and styles a row only when no recycled view is passed in, and caches
 * the row's child views in a holder stored as the view's tag. It then fills the row through field,
 * which turns absent keys into empty strings. Past bookings show the passenger picture, fare, time
 * and cancel status and hide the name. Other bookings show only the name with a loyalty icon. Any
 * exception while filling a row is printed, and the row is still returned.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatec.driver.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class BookingListAdapter extends BaseAdapter {
	/**
	 * Used to get the layout inflater, to style views and to read the stored site currency.
	 */
	private Context mContext;
	/**
	 * The caller's list is held, not copied, so getCount, getItem and getView always read whatever
	 * the caller currently keeps in it.
	 */
	private ArrayList<HashMap<String, String>> listData;

	public BookingListAdapter(Context mContext,
			ArrayList<HashMap<String, String>> listData) {
		this.mContext = mContext;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole booking map; a position outside the list throws
		// IndexOutOfBoundsException.
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a row's child views, so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private class MyViewHolder {

		TextView nameTxt, timeTxt, pickupTxt, dropTxt, tvCancelTripStatus,
				tvTripAmount;

		ImageView ivTripTypeIcon, ivPassenger;

	}

	/** The booking's value for the key, or "" where the booking lacks it. */
	private String field(int position, String key) {
		String value = listData.get(position).get(key);
		return value == null ? "" : value;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyViewHolder mHolder;

		// Only a fresh row is inflated and styled; a recycled row already carries its holder as
		// its tag.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.list_booking_item,
					null);
			ViewStyler.applyStyle(mContext,
					convertView.findViewById(R.id.list_booking_root));
			mHolder = new MyViewHolder();

			mHolder.nameTxt = (TextView) convertView
					.findViewById(R.id.booking_nameTxt);
			mHolder.timeTxt = (TextView) convertView
					.findViewById(R.id.booking_timeTxt);
			mHolder.pickupTxt = (TextView) convertView
					.findViewById(R.id.booking_picTxt);
			mHolder.dropTxt = (TextView) convertView
					.findViewById(R.id.booking_dropsTxt);
			mHolder.ivTripTypeIcon = (ImageView) convertView
					.findViewById(R.id.peak_icon);
			mHolder.tvTripAmount = (TextView) convertView
					.findViewById(R.id.booking_trip_amountTxt);
			mHolder.tvCancelTripStatus = (TextView) convertView
					.findViewById(R.id.booking_txtCancelTripStatus);
			mHolder.ivPassenger = (ImageView) convertView
					.findViewById(R.id.history_img_passenger);
			ViewStyler.applyStyle(mContext, mHolder.nameTxt);
			ViewStyler.applyStyle(mContext, mHolder.timeTxt);
			ViewStyler.applyStyle(mContext, mHolder.pickupTxt);
			ViewStyler.applyStyle(mContext, mHolder.dropTxt);
			ViewStyler.applyStyle(mContext, mHolder.tvTripAmount);
			ViewStyler.applyStyle(mContext, mHolder.tvCancelTripStatus);

			// The else branch reads this tag back; without it, mHolder would be null on recycling
			// and the first setText would throw into the catch below.
			convertView.setTag(mHolder);
		} else {
			mHolder = (MyViewHolder) convertView.getTag();
		}

		// A key the booking lacks reads as empty, so a recycled row never keeps the last
		// booking's text or visibility.
		try {

			// Capitalises the first letter, so "ravi" becomes "Ravi". An empty name stays empty.
			String passengerName = field(position, "passenger_name");
			mHolder.nameTxt.setText(passengerName.isEmpty() ? "" : Character.toUpperCase(passengerName.charAt(0))
					+ passengerName.substring(1));

			// Adds a space after each comma of the pickup time, so "Mon,10:30" is shown as "Mon,
			// 10:30".
			mHolder.timeTxt.setText(""
					+ field(position, "pickup_time")
							.replace(",", ", "));
			mHolder.pickupTxt.setText("" + field(position, "pickup_location"));

			mHolder.dropTxt.setText(""+field(position, "drop_location"));
			// Visibility is set both ways because a recycled row may arrive with the drop line
			// hidden or shown.
			if(field(position, "drop_location").isEmpty()){
				mHolder.dropTxt.setVisibility(View.GONE);
			}else{
				mHolder.dropTxt.setVisibility(View.VISIBLE);
			}
			// Only the exact value "1" shows the trip type icon; any other value, including a
			// missing key, hides it.
			if ("1".equals(field(position, "trip_type"))) {
				mHolder.ivTripTypeIcon.setVisibility(View.VISIBLE);
			} else {
				mHolder.ivTripTypeIcon.setVisibility(View.GONE);
			}
			// The value "1" marks a past booking; each view below is shown or hidden in both
			// branches so that no state carries over from a recycled row.
			if(field(position, "is_past_booking").equals("1")){
				mHolder.ivPassenger.setVisibility(View.VISIBLE);
				// An empty profile URL shows the default picture, not what the recycled row had.
				if( field(position, "passenger_profile").equals("")){
					Picasso.get().cancelRequest(mHolder.ivPassenger);
					mHolder.ivPassenger.setImageResource(R.drawable.profile_img);
				}else{
					// Shows the loading picture until the image arrives and the default profile
					// picture on error; both cache policies skip cache lookups, so the image is
					// fetched again on every bind.
					Picasso.get().load(field(position, "passenger_profile"))
							.placeholder(R.drawable.loadingimage).error(R.drawable.profile_img)
							.memoryPolicy(MemoryPolicy.NO_CACHE)
							.networkPolicy(NetworkPolicy.NO_CACHE).into(mHolder.ivPassenger);
				}
				mHolder.nameTxt.setVisibility(View.GONE);
				// The fare reads as the stored currency, a space, then the fare, so currency "$"
				// and fare "12.50" give "$ 12.50".
				mHolder.tvTripAmount.setText(PreferenceStore2.get(
						"site_currency", mContext)+" "+ field(position, "total_trip_fare"));
				mHolder.tvTripAmount.setVisibility(View.VISIBLE);
				mHolder.timeTxt.setVisibility(View.VISIBLE);

				// Only "1" shows the server's status message; otherwise the view is hidden, so a
				// recycled row drops an old message.
				if(field(position, "cancel_trip_status").equals("1")){
					mHolder.tvCancelTripStatus.setVisibility(View.VISIBLE);
					mHolder.tvCancelTripStatus.setText(""
							+ field(position, "trip_status_message"));

				}else{
					mHolder.tvCancelTripStatus.setVisibility(View.GONE);
				}
			}else{
				mHolder.nameTxt.setVisibility(View.VISIBLE);
				mHolder.ivPassenger.setVisibility(View.GONE);
				mHolder.tvTripAmount.setVisibility(View.GONE);
				mHolder.timeTxt.setVisibility(View.GONE);
				mHolder.tvCancelTripStatus.setVisibility(View.GONE);
				// The parsed loyalty level is passed as a drawable resource id for the right side
				// of the name; an id of 0 there means no drawable.
				mHolder.nameTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppState.parseSafeInt(field(position, "loyality_level")), 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
