/*
 * Shows TripDetailEntry objects as label and amount rows, using the same two view ids as the
 * recharge detail rows but in its own totalrechargeitem layout. The list is kept by reference, and
 * a null list gives zero rows.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatec.driver.R;

import java.util.ArrayList;

public class TotalRechargeAdapter extends RecyclerView.Adapter<TotalRechargeAdapter.TotalRechargeHolder> {

    private ArrayList<TripDetailEntry> items;
    private OnItemClickListener listener;

    public TotalRechargeAdapter(ArrayList<TripDetailEntry> items) {
        this.items = items;
    }
    @Override
    public int getItemCount() {
        int recyclerCount = 0;
        if (items != null) {
            recyclerCount = items.size();
        }
        return recyclerCount;
    }

    @Override
    public TotalRechargeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TotalRechargeHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Both texts are set on every bind, so a recycled row keeps no stale values.
     */
    public void bindHolder(TotalRechargeHolder holder, int position) {
        holder.titleView.setText(items.get(position).getLabel());
        holder.valueView.setText(items.get(position).getAmount());
    }
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }


    public TotalRechargeHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.totalrechargeitem, parent, false);
        return new TotalRechargeHolder(view);
    }
    class TotalRechargeHolder extends  RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView titleView;
        private TextView valueView;
        /**
         * Looks up both views once per holder and styles them through ViewStyler.
         */
        TotalRechargeHolder(View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.rechargedetailstxt);
            valueView = (TextView) itemView.findViewById(R.id.rechargedetails);
            ViewStyler.applyStyle(itemView.getContext(), titleView);
            ViewStyler.applyStyle(itemView.getContext(), valueView);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The position may be NO_POSITION (-1) while the row is being removed.
            if (listener != null)
                listener.onItemClick(getAdapterPosition(), v);
        }
    }


}
