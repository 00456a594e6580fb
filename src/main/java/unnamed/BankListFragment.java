/*
 * Shows net-banking payment entities in a full-screen dialog, lets the user narrow them through a
 * search box, and reports the tapped entity to a callback before closing. newInstance packs the
 * arguments and onCreate reads them back. onCreateView binds the views, builds the adapter and a
 * sticky index of first letters, and wires the listeners; after 300 ms it expands the search view
 * and raises the keyboard. The fragment is the adapter's filter listener, so each filtered list
 * returns through onBankListChanged, which re-sorts it and rebuilds the index. The callback is
 * cleared after the first tap and in onDestroy, so at most one entity is reported.
 */
package unnamed;

import com.calsatec.driver.R;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.payumoney.core.entity.PaymentEntity;
import com.payumoney.sdkui.ui.widgets.StickyHeaderIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BankListFragment extends DialogFragment implements BankListAdapter.BankFilterListener {
    private PaymentCallback2 listener;
    private BankListAdapter bankAdapter;
    private String transactionType = "trans_quick_pay";
    private RecyclerView bankRecyclerView;
    private boolean isSplitPay;
    private List<PaymentEntity> netBankingList;
    private SearchView searchView;
    private StickyHeaderIndex stickyIndex;
    private RelativeLayout bankListLayout;
    private ImageView dismissButton;

    /**
     * The bundle keys must match the ones read in onCreate; the list is stored as a parcelable
     * list so it can be rebuilt with the fragment.
     */
    public static BankListFragment newInstance(String transactionType,
                                               String amount, boolean isSplitPay,
                                               ArrayList<PaymentEntity> bankList) {
        BankListFragment bankListFragment = new BankListFragment();

        Bundle args = new Bundle();
        args.putString("transaction_type", transactionType);
        args.putString("add_money_amount", amount);
        args.putBoolean("is_split_pay", isSplitPay);
        args.putParcelableArrayList("net_banking_list", bankList);
        bankListFragment.setArguments(args);

        return bankListFragment;
    }

    /**
     * Must run after onCreateView has bound the views, because it dereferences the recycler view,
     * the dismiss button and the search view.
     */
    private void setupListeners() {
        setupTouchListener();
        dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.hideKeyboard(getActivity(),searchView.getWindowToken());
                // The handler uses the calling thread's looper, which is the main thread inside
                // onClick, and gives the keyboard-hide request 200 ms before the dialog goes away.
                new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    BankListFragment.this.dismiss();
                    }
                },200);

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and text change run the same filter; a null adapter is skipped, a
                // NullPointerException from filtering is logged instead of thrown, and true marks
                // the event handled.
                try {
                    if (bankAdapter != null)
                        bankAdapter.getFilter().filter(query);
                } catch (NullPointerException e) {
                    Logger.getInstance().logException("NullPointerException", e);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // An empty query, such as cleared text, drops focus after the current change
                // finishes, yet still goes on to the filter, so the full list can be shown again.
                if (TextUtils.isEmpty(query)) {
                    searchView.post(new Runnable() {
                        @Override
                        public void run() {
                            searchView.clearFocus();
                        }
                    });
                }

                try {
                    if (bankAdapter != null)
                        bankAdapter.getFilter().filter(query);
                } catch (NullPointerException e) {
                    Logger.getInstance().logException("NullPointerException", e);
                }
                return true;
            }
        });
    }

    private void populateBankList() {
        // The fragment passes itself as the filter listener, which is how filtered results reach
        // onBankListChanged.
        bankAdapter = new BankListAdapter(listener, netBankingList, this);
        bankRecyclerView.setAdapter(bankAdapter);

        // Sorting by getName(), ignoring case, makes the index letters come out in list order.
        Collections.sort(netBankingList, new EntityNameComparator());
        // The letters come from the list just sorted, so letter i belongs to row i; with no
        // arguments the list is null and the sort above throws.
        stickyIndex.setDataSet(buildIndexLetters(netBankingList));
        stickyIndex.setOnScrollListener(bankRecyclerView);
        // The layout is shown only once the adapter and index are in place.
        bankListLayout.setVisibility(View.VISIBLE);
    }

    private void setupTouchListener() {
        bankRecyclerView.addOnItemTouchListener
                (new RecyclerTouchListener(getActivity(), new RecyclerTouchListener.RecyclerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The adapter's last row is its view-more row, which holds no bank: a tap
                        // there reports nothing.
                        if (position >= bankRecyclerView.getAdapter().getItemCount() - 1)
                            return;
                        ViewUtils.hideKeyboard(getActivity(),searchView.getWindowToken());
                        // The cast holds because populateBankList installed a BankListAdapter.
                        PaymentEntity bankEntity = ((BankListAdapter) bankRecyclerView.getAdapter()).getItem(position);
                        if (listener != null)
                            listener.onPayment(bankEntity);
                        // Clearing the callback means a second tap before dismissal reports
                        // nothing.
                        listener = null;

                        dismiss();
                    }
                }));
    }


    /**
     * Gives one upper-cased first letter per entry, in list order, e.g. "axis", "Bank" give ['A',
     * 'B']. Each getName() value must be non-null and non-empty, or charAt(0) throws.
     */
    private char[] buildIndexLetters(List<PaymentEntity> bankList) {
        // An empty list gives an empty array.
        char[] dataSet = new char[bankList.size()];
        int i = 0;
        for (PaymentEntity bank : bankList) {
            dataSet[i++] = Character.toUpperCase(bank.getName().charAt(0));
        }
        return dataSet;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Widens the dialog to full screen; any exception, such as a null dialog or window, is
            // logged and the default size is kept.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            Logger.getInstance().logException("DialogException", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bank_list, container, false);

        try {
            // The title feature has to be requested before the dialog's content is set, which is
            // why it is done while the view is being created.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Logger.getInstance().logException("DialogLayoutException", e);
        }

        bankRecyclerView = (RecyclerView) rootView.findViewById(R.id.enabled_bank_recycler_view);
        bankRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchView = (SearchView) rootView.findViewById(R.id.bank_filter_search_view);
        dismissButton = (ImageView) rootView.findViewById(R.id.img_dismiss_dialog);
        stickyIndex = (StickyHeaderIndex) rootView.findViewById(R.id.sticky_index_container);
        bankListLayout = (RelativeLayout) rootView.findViewById(R.id.layout_get_bank_list);
        // Needs the views bound above and the list read in onCreate.
        populateBankList();

        setupListeners();
        // After 300 ms the search view is expanded and the keyboard raised, once the dialog has
        // been laid out.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.setIconifiedByDefault(false);
                showKeyboard();
            }
        },300);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces the default transaction type; getString gives null when the key is missing,
            // and isSplitPay stays false.
            transactionType = getArguments().getString("transaction_type");
            isSplitPay = getArguments().getBoolean("is_split_pay");
            netBankingList = getArguments().getParcelableArrayList("net_banking_list");
        }
    }

    /**
     * Must be called before a bank is tapped, or the tap dismisses the dialog without reporting
     * anything.
     */
    public void setListener(PaymentCallback2 listener) {
        this.listener = listener;
    }

    @Override
    public void onBankListChanged(List<PaymentEntity> list) {
        // Sorts the filtered list in place and rebuilds the letters so the index matches the rows;
        // INVISIBLE hides the sticky index view but keeps its layout space.
        Collections.sort(list, new EntityNameComparator());
        stickyIndex.setDataSet(buildIndexLetters(list));
        stickyIndex.getStickyHeaderIndex().getStickyIndexView().setVisibility(View.INVISIBLE);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when hidden and hides it when shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callback so the destroyed fragment holds no reference to it.
        listener = null;
    }

    /**
     * Orders entities alphabetically by name, ignoring case, so "axis" sorts before "Bank".
     */
    class EntityNameComparator implements Comparator<PaymentEntity> {

        @Override
        public int compare(PaymentEntity lhs, PaymentEntity rhs) {
            return compareByName(lhs, rhs);
        }

        public int compareByName(PaymentEntity bankEntity1, PaymentEntity bankEntity2) {

            // Comparison ignores case, and both getName() values must be non-null.
            return bankEntity1.getName().compareToIgnoreCase(bankEntity2.getName());

        }

    }
}
