/*
 * Shows recharge deductions in a RecyclerView, one row per item with its date and amount.
 * onCreateViewHolder and onBindViewHolder hand off to inflateViewHolder and bindItem. Each holder
 * forwards taps on its row to the listener set through setOnItemClickListener, if one is set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatec.driver.R;

import java.util.ArrayList;

public class DeductionAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is held as given; a null list counts as zero items in getItemCount.
     */
    private ArrayList<RechargeDeduction> items;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnItemClickListener itemClickListener;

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
    public DeductionAdapter(ArrayList<RechargeDeduction> items) {
        super();
        this.items = items;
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
        // The cast holds because onCreateViewHolder creates only DeductionViewHolder instances.
        bindItem((DeductionViewHolder) holder, position);
    }

    /**
     * Binds the item to its respective view element.
     */
    public void bindItem(DeductionViewHolder holder, int position) {
        String date = items.get(position).getDate();
        String[] dateParts = date.split(" ");
        String shortDate = dateParts[0] + " " + dateParts[1];
        // The row shows the full date string exactly as the item returns it, and the amount text
        // unchanged.
        holder.dateTxt.setText(date);
        holder.amountTxt.setText(items.get(position).getAmount());
    }

    /**
     * Inflates the desired layout for the item
     */
    public DeductionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, but attachToRoot is false because RecyclerView
        // attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rechargedeductionitem, parent, false);
        return new DeductionViewHolder(view);
    }

    // Holds the item views and forwards clicks to the listener
    class DeductionViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private TextView dateTxt;
        private TextView amountTxt;

        DeductionViewHolder(View itemView) {
            super(itemView);

            dateTxt = (TextView) itemView.findViewById(R.id.deduction_date);
            amountTxt = (TextView) itemView.findViewById(R.id.deduction_amount);
            ViewStyler.applyStyle(itemView.getContext(), dateTxt);
            ViewStyler.applyStyle(itemView.getContext(), amountTxt);

            // The whole row is the click target, not just one of its text views.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getAdapterPosition gives the item's current position, which can differ from the
                // position it was bound at after the data changes.
                itemClickListener.onItemClick(getAdapterPosition(),
                        v);
            }
        }
    }

}
