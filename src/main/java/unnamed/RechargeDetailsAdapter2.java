/*
 * Shows RechargeDetail entries as rows of a name, with an optional percentage, beside a value. The
 * list passed in is kept by reference, not copied, so the caller's later edits appear once the
 * adapter is notified. A null list gives zero rows.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatec.driver.R;

import java.util.ArrayList;

public class RechargeDetailsAdapter2 extends RecyclerView.Adapter<RechargeDetailsAdapter2.RechargeDetailsHolder> {

    private ArrayList<RechargeDetail> items;
    private OnItemClickListener listener;

    public RechargeDetailsAdapter2(ArrayList<RechargeDetail> items) {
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
    public RechargeDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RechargeDetailsHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(RechargeDetailsHolder holder, int position) {

        // getPercentage must not return null, because equals is called on it. With name "Tax",
        // percentage "5" and value "20", the row reads "Tax ( 5 % ) " and " 20". With percentage
        // "" it reads just "Tax".
        if(items.get(position).getPercentage().equals(""))
            holder.detailsText.setText(items.get(position).getName());
        else
            holder.detailsText.setText(items.get(position).getName() + " ( "+items.get(position).getPercentage()+" % ) ");
        // The leading space is part of the shown text, and a null value concatenates as the string
        // "null".
        holder.amountText.setText(" "+items.get(position).getValue());
    }
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Inflating against parent without attaching keeps the layout's own params and leaves adding
     * the row to the RecyclerView.
     */
    public RechargeDetailsHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rechargedetailsitem, parent, false);
        return new RechargeDetailsHolder(view);
    }
    class RechargeDetailsHolder extends  RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView detailsText;
        private TextView amountText;
        /**
         * Each new holder looks up and styles both text views once, so binding only has to set
         * text.
         */
        RechargeDetailsHolder(View itemView)
        {
            super(itemView);
            detailsText = (TextView) itemView.findViewById(R.id.rechargedetailstxt);
            amountText = (TextView) itemView.findViewById(R.id.rechargedetails);
            ViewStyler.applyStyle(itemView.getContext(), detailsText);
            ViewStyler.applyStyle(itemView.getContext(), amountText);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (listener != null)
                listener.onItemClick(getAdapterPosition(), v);
        }
    }
}
