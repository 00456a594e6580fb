/*
 * Fills rows of a two-text layout for a RecyclerView, from either parallel title and value lists
 * or a list of RechargeEntry objects. The count and the binding both test the hosting context's
 * class on every call, so the constructor used must match the screen. A context of any other class
 * yields zero rows. A tap on a row passes its adapter position to the listener given through
 * setOnItemClickListener, if one was given.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatec.driver.DeductionTripDetails;
import com.calsatec.driver.DeductionTripDetailsScreen;
import com.calsatec.driver.R;

import java.util.ArrayList;

/**
 * One adapter serves two screens, and the hosting context picks the data.
 * DeductionTripDetailsScreen uses parallel title and value lists. DeductionTripDetails uses
 * RechargeEntry entries.
 */
public class DeductionDetailsAdapter extends RecyclerView.Adapter<DeductionDetailsAdapter.DeductionDetailsHolder> {

    private ArrayList<String> titles;
    private ArrayList<String> values;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Holds the most recently inflated row, and each createHolder call overwrites it.
     */
    private View view;
    private ArrayList<RechargeEntry> detailItems;

    public DeductionDetailsAdapter(Context context,ArrayList<String> titles,ArrayList<String> values) {
        this.context = context;
        this.titles = titles;
        this.values = values;
    }

    public DeductionDetailsAdapter(Context context,ArrayList<RechargeEntry> items) {
        this.context = context;
        this.detailItems = items;
    }

    /**
     * For DeductionTripDetailsScreen the count comes from titles alone, so values must hold at
     * least as many entries or bindHolder throws IndexOutOfBoundsException. A null list gives 0
     * rows.
     */
    @Override
    public int getItemCount() {
        int recyclerCount = 0;
        if(context instanceof DeductionTripDetailsScreen) {
            if (titles != null)
                recyclerCount = titles.size();
        }
        else if (context instanceof DeductionTripDetails){
            if (detailItems != null)
                recyclerCount = detailItems.size();

        }
        return recyclerCount;
    }

    @Override
    public DeductionDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(DeductionDetailsHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * No branch runs for other contexts, which matches the zero count getItemCount returns for
     * them.
     */
    public void bindHolder(DeductionDetailsHolder holder, int position) {
        if(context instanceof DeductionTripDetailsScreen) {
            holder.titleView.setText(titles.get(position));
            // getWidth is 0 on a view not yet laid out, so a freshly inflated row gets no left
            // padding. A recycled row gets a third of its last width, for example 100 px for a row
            // 300 px wide.
            holder.titleView.setPadding(holder.titleView.getWidth() / 3, 0, 0, 0);
            holder.valueView.setText(values.get(position));
            // Only this branch sets the right-hand play drawable, and the other branch leaves the
            // compound drawables as inflated.
            holder.valueView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_play ,0);
        }
        else if (context instanceof DeductionTripDetails){
            holder.titleView.setText(detailItems.get(position).getLabel());
            holder.valueView.setText(detailItems.get(position).getAmount());
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }


    public DeductionDetailsHolder createHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself, while parent
        // still supplies the layout params.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rechargetripdetailsitem, parent, false);
        return new DeductionDetailsHolder(view);
    }
    class DeductionDetailsHolder extends  RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView titleView;
        private TextView valueView;
        DeductionDetailsHolder(View itemView)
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
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) during removal or before a
            // layout pass, so a listener must check it before indexing a list.
            if (listener != null)
                listener.onItemClick(getAdapterPosition(), v);
        }
    }


}
