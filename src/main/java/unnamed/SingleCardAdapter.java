/*
 * Shows the shared AppState.cardItems list as rows of a title beside a radio button whose state
 * comes from each item's checked flag. The count and the binding both read that static list, so
 * code that changes it must notify this adapter for the rows to follow. The radio button is made
 * non-clickable, and a row tap goes to the listener given through setOnItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calsatec.driver.R;

import java.util.ArrayList;

public class SingleCardAdapter extends RecyclerView.Adapter<SingleCardAdapter.SingleCardHolder> {

    private OnItemClickListener listener;
    private Context context;

    /**
     * Rows come from AppState.cardItems, read at count and bind time.
     */
    public SingleCardAdapter(Context context,ArrayList<CardItem> items) {
        this.context = context;
    }
    @Override
    public int getItemCount() {
        int recyclerCount = 0;
        if (AppState.cardItems != null) {
            recyclerCount = AppState.cardItems.size();
        }
        return recyclerCount;
    }

    @Override
    public SingleCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SingleCardHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Setting the checked state on every bind keeps a recycled row from showing another item's
     * selection. With the button non-clickable, its state changes only through the data and a
     * rebind.
     */
    public void bindHolder(SingleCardHolder holder, int position) {
        holder.nameView.setText(AppState.cardItems.get(position).getTitle());
        holder.radioButton.setChecked(AppState.cardItems.get(position).isChecked());
        holder.radioButton.setClickable(false);
    }
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }


    public SingleCardHolder createHolder(ViewGroup parent, int viewType) {
        // With a null root, the inflater drops the layout params of the layout's root view, and
        // RecyclerView supplies default ones when it attaches the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
        return new SingleCardHolder(view);
    }
    class SingleCardHolder extends  RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView nameView;
        private RadioButton radioButton;

        SingleCardHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.monoption1);
            radioButton =  (RadioButton) itemView.findViewById(R.id.radiomonoption1);
            ViewStyler.applyStyle(itemView.getContext(), nameView);
            ViewStyler.applyStyle(itemView.getContext(),radioButton);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // A listener receiving NO_POSITION (-1) must not index AppState.cardItems with it.
            if (listener != null)
                listener.onItemClick(getAdapterPosition(), v);
        }
    }
}
