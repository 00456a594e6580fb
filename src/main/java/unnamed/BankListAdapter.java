/*
 * Shows banks in a RecyclerView with one extra trailing row that asks for more banks, and reports
 * a tapped bank to a selection listener. Each bank row is bound with its name and a logo fetched
 * through the shared ImageLoaderManager, which must already have been set up with a context. The
 * searchable form keeps a full copy of the banks. Its filter rewrites the shown list in place from
 * that copy and then tells a filter listener what is left.
 */
package unnamed;

import com.calsatec.driver.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.payumoney.core.entity.PaymentEntity;


import java.util.ArrayList;
import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter implements Filterable {

    private Context context;
    private final List<PaymentEntity> banks;
    private int selectedPosition = -1;
    private int lastSelectedPosition = -1;
    private final BankSelectionListener listener;


    /** Every bank of the searchable list, and who hears of the banks a search leaves. */
    private List<PaymentEntity> allBanks;
    private BankFilterListener filterListener;

    /** The searchable list: a picked bank goes to the payment callback. */
    public BankListAdapter(final PaymentCallback2 callback, List<PaymentEntity> banks, BankFilterListener filterListener) {
        this(null, banks, new BankSelectionListener() {
            @Override
            public void onBankSelected(PaymentEntity bank) {
                callback.onPayment(bank);
            }

            @Override
            public void onViewMoreClicked() {
            }
        });
        this.allBanks = new ArrayList<>(banks);
        this.filterListener = filterListener;
    }

    /**
     * The list is kept as given, not copied, so publishResults in the filter clears and refills
     * the caller's own list object.
     */
    public BankListAdapter(Context context, List<PaymentEntity> banks, BankSelectionListener listener) {
        this.context = context;
        this.banks = banks;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // There is one row more than the banks, for the view-more entry: with 3 banks there are 4
        // rows and position 3 is view-more, and with no banks the only row is view-more.
        return banks.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBankViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBankItem((BankViewHolder) holder, position);
    }

    public void bindBankItem(final BankViewHolder holder, int position) {

        // Positions at or past the end of banks are the view-more row, and the method returns
        // early because there is no bank to read.
        if (position >= banks.size()) {
            holder.viewMoreView.setVisibility(View.VISIBLE);
            holder.bankNameView.setVisibility(View.GONE);
            holder.viewMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewMoreClicked();
                }
            });
            return;
        }

        holder.viewMoreView.setVisibility(View.GONE);
        holder.bankNameView.setVisibility(View.VISIBLE);
        // Rows are recycled, so background, selection state and visibility are all set again on
        // every bind; without this, a reused view-more row would keep its name hidden.
        holder.itemLayout.setBackgroundDrawable(ViewUtils.createStateListDrawable(context, ContextCompat.getColor(context, R.color.light_gray)));
        // The selected state lets the state list background mark the row that was tapped last.
        holder.itemLayout.setSelected(position == selectedPosition);
        holder.bankNameView.setText(banks.get(holder.getAdapterPosition()).getName());

        // lazy load bank logo
        ImageLoaderManager.getInstance().loadBankImage(banks.get(holder.getAdapterPosition()).getLogoUrl(), new ImageCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                @SuppressWarnings("deprecation") BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                holder.bankNameView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }

            @Override
            public void onDefaultImage(Bitmap bitmap) {
                @SuppressWarnings("deprecation") BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                holder.bankNameView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            }
        });


    }

    public BankViewHolder createBankViewHolder(ViewGroup parent, int viewType) {
        // The searchable constructor leaves context null, and bindBankItem needs it for colors and
        // resources, so the parent's context fills it on the first create.
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.
                from(parent.getContext())
                .inflate(R.layout.static_bank_item, parent, false);
        return new BankViewHolder(itemView);
    }

    /**
     * This only stores the index; the adapter must be notified for rows to redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class BankViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView bankNameView;
        TextView viewMoreView;
        RelativeLayout itemLayout;

        BankViewHolder(View itemView) {
            super(itemView);
            bankNameView = (TextView) itemView.findViewById(R.id.wallet_netbank_sbi);
            viewMoreView = (TextView) itemView.findViewById(R.id.view_more_bank);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.static_bank_item_layout);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Guards against a tap on the view-more position, which has no bank behind it.
            if (getAdapterPosition() < banks.size()) {
                selectedPosition = getAdapterPosition();
                listener.onBankSelected(banks.get(selectedPosition));
                // Rebinding every row clears the selected state of the row that was picked before.
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Reads the shown, possibly filtered list; the view-more position equals banks.size() and
     * throws IndexOutOfBoundsException.
     */
    public PaymentEntity getItem(int position) {
        return banks.get(position);
    }

    /** Keeps the banks whose names hold the typed text, in the same list object. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Android runs this on a worker thread, and it reads only allBanks, leaving the
                // shown list alone until publishResults. Matching is a case-insensitive substring
                // test: a query of "ba" keeps a bank named "Abc Bank", and an empty query keeps
                // every bank.
                List<PaymentEntity> found = new ArrayList<>();
                for (PaymentEntity bank : allBanks) {
                    if (bank.getName().toLowerCase().contains(query.toString().toLowerCase())) {
                        found.add(bank);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // This runs on the UI thread, so clearing and refilling banks before
                // notifyDataSetChanged keeps the list and the rows in step; the listener gets the
                // same list object.
                banks.clear();
                banks.addAll((List<PaymentEntity>) results.values);
                notifyDataSetChanged();
                filterListener.onBankListChanged(banks);
            }
        };
    }

    /**
     * Told after every search which banks remain shown.
     */
    public interface BankFilterListener {
        void onBankListChanged(List<PaymentEntity> banks);
    }

    public interface BankSelectionListener {
        void onBankSelected(PaymentEntity bank);

        void onViewMoreClicked();
    }
}
