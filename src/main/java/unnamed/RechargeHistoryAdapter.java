/*
 * Lists RechargeHistoryItem entries as date, type and amount rows in a RecyclerView. The Context
 * passed in only decides whether the amount carries a play icon. The listener given through
 * setOnItemClickListener, if any, gets the adapter position of a tapped row.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatec.driver.R;
import com.calsatec.driver.RechargeHistoryScreen;

import java.util.ArrayList;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.RechargeHistoryHolder> {

    private ArrayList<RechargeHistoryItem> items;
    private OnItemClickListener listener;
    private Context context;

    /**
     * Keeps the caller's list itself, not a copy. A null list gives zero rows, so binding is never
     * reached.
     */
    public RechargeHistoryAdapter(Context context,ArrayList<RechargeHistoryItem> items) {
        this.items = items;
        this.context = context;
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
    public RechargeHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RechargeHistoryHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * Every bind sets all three texts, so a recycled row never keeps another item's text.
     */
    public void bindHolder(RechargeHistoryHolder holder, int position) {
        holder.dateView.setText(items.get(position).getDate());
        holder.typeView.setText(items.get(position).getType());
        holder.amountView.setText(items.get(position).getAmount());
        // The icon is set but never cleared. Because the context is fixed per adapter, all rows of
        // one adapter are treated alike: no icon on RechargeHistoryScreen, and the icon on any
        // other screen.
        if (!(context instanceof RechargeHistoryScreen))
            holder.amountView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_play ,0);
    }
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public RechargeHistoryHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rechargehistoryitem, parent, false);
        return new RechargeHistoryHolder(view);
    }
    class RechargeHistoryHolder extends  RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView dateView;
        private TextView typeView;
        private TextView amountView;

        /**
         * Views are looked up and styled once per holder, not on every bind.
         */
        RechargeHistoryHolder(View itemView) {

            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.recharge_date);
            typeView = (TextView) itemView.findViewById(R.id.recharge_type);
            amountView = (TextView) itemView.findViewById(R.id.recharge_amount);
            ViewStyler.applyStyle(itemView.getContext(), dateView);
            ViewStyler.applyStyle(itemView.getContext(), typeView);
            ViewStyler.applyStyle(itemView.getContext(), amountView);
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
