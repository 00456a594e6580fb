/*
 * Lists named recharge charges in a RecyclerView, each row with a title and a currency amount.
 * Creation and binding go through inflateViewHolder and bindItem. The title gains the percentage
 * in brackets when one is present. The amount gets a leading minus sign only when the context is a
 * RechargeDetailsScreen. Taps on a row go to the optional click listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatec.driver.R;
import com.calsatec.driver.RechargeDetailsScreen;

import java.util.ArrayList;

public class RechargeDetailsAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is held as given; null counts as zero items.
     */
    private ArrayList<RechargeDetail> items;
    /**
     * Optional; while it is null, row taps are ignored.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Used both to read the stored site currency and to choose whether amounts carry a minus sign.
     */
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int itemPosition, View itemView);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Constructor
     *
     * @param items List of items
     */
    public RechargeDetailsAdapter(Context context, ArrayList<RechargeDetail> items) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only RechargeDetailsViewHolder
        // instances.
        bindItem((RechargeDetailsViewHolder) holder, position);
    }

    /**
     * Binds the item to its respective view element.
     */
    public void bindItem(RechargeDetailsViewHolder holder, int position) {
        // An empty percentage shows the name alone; otherwise name "Tax" with percentage "5" gives
        // "Tax ( 5 % ) ", trailing space included.
        if (items.get(position).getPercentage().equals("")) {
            holder.titleTxt.setText(items.get(position).getName());
        } else {
            holder.titleTxt.setText(items.get(position).getName() + " ( " + items.get(position).getPercentage() + " % ) ");
        }

        // Inside a RechargeDetailsScreen, amounts read as deductions: currency "$" and value "20"
        // give "- $ 20". Any other context shows "$ 20".
        if (context instanceof RechargeDetailsScreen) {
            holder.amountTxt.setText("- " + PreferenceStore2.get("site_currency", context) + " " + items.get(position).getValue());
        } else {
            holder.amountTxt.setText(PreferenceStore2.get("site_currency", context) + " " + items.get(position).getValue());
        }
    }

    /**
     * Inflates the desired layout for the item
     */
    public RechargeDetailsViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rechargedetailsitem, parent, false);
        return new RechargeDetailsViewHolder(view);
    }

    // Holds the item views and forwards clicks to the listener
    class RechargeDetailsViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private TextView titleTxt;
        private TextView amountTxt;

        RechargeDetailsViewHolder(View itemView) {
            super(itemView);

            titleTxt = (TextView) itemView.findViewById(R.id.rechargedetailstxt);
            amountTxt = (TextView) itemView.findViewById(R.id.rechargedetails);
            ViewStyler.applyStyle(itemView.getContext(), titleTxt);
            ViewStyler.applyStyle(itemView.getContext(), amountTxt);

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Passes the item's current adapter position, which can differ from the position
                // it was bound at after the data changes.
                itemClickListener.onItemClick(getAdapterPosition(),
                        v);
            }
        }
    }

}
