/*
 * Base fragment for a payment screen that shows a balance, a subtotal, a convenience fee and a
 * total, with a fee section that can be opened and closed. bindViews must run first: it looks up
 * every view and calls initListeners, which starts with the fee section hidden. setBalance must
 * come before updateConvenienceFee, setAmounts or resetToBalance, because they parse the stored
 * balance string. Most updates are skipped while the activity is null or finishing.
 */
package unnamed;

import com.calsatec.driver.R;

import android.support.v4.app.Fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PaymentAmountFragment extends Fragment {
    /**
     * The fee last stored by updateConvenienceFee.
     */
    double convenienceFee;

    /**
     * Amount plus fee after setAmounts; resetToBalance sets it to the balance.
     */
    protected double totalAmount;

    protected String balance;

    TextView quickPayBalanceText;

    LinearLayout amountLayout;

    LinearLayout convenienceFeeLayout;

    TextView subtotalText;

    TextView convenienceFeeText;

    TextView totalText;

    TextView showButton;

    TextView hideButton;

    public void updateConvenienceFee(double amount){
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Stores balance plus fee, not the amount passed to setAmounts, as a string: balance
            // "100" and fee 2.5 give "102.5"; a null or non-numeric balance makes the parse throw.
            PrefsHelper.putString(getActivity().getBaseContext(), "netamount",
                    "" + (Double.parseDouble(balance) + amount));
            convenienceFee = amount;
        }
    }

    public void setAmounts(double amount,double convenienceFee) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            updateConvenienceFee(convenienceFee);
            // E.g. amount 100 and fee 2.5 show 102.5 as both the quick-pay amount and the total,
            // 2.5 as the fee and 100 as the subtotal.
            totalAmount = amount + convenienceFee;
            setQuickPayAmountText(totalAmount);
            totalText.setText(getString(R.string.amount,
                    ViewUtils.formatAmount(totalAmount)));
            convenienceFeeText.setText(getString(R.string.amount,
                    ViewUtils.formatAmount(convenienceFee)));
            subtotalText.setText(getString(R.string.amount,
                    ViewUtils.formatAmount(amount)));
        }
    }

    protected void setViewAlpha(View view, float alpha) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            view.setAlpha(alpha);
        }
    }

    public double getConvenienceFee() {
        return convenienceFee;
    }



    public void initListeners() {
        convenienceFeeLayout.setVisibility(View.GONE);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the fee section paints the amount layout white; hideConvenienceFee
                // undoes this.
                convenienceFeeLayout.setVisibility(View.VISIBLE);

                amountLayout.setBackgroundColor(getActivity().getResources()
                        .getColor(R
                                .color.payumoney_white));

                showButton.setVisibility(View.GONE);
            }
        });

        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConvenienceFee();
            }
        });
    }

    public void hideConvenienceFee() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            convenienceFeeLayout.setVisibility(View.GONE);
            amountLayout.setBackground(null);
            showButton.setVisibility(View.VISIBLE);
        }
    }

    public void resetToBalance() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // E.g. balance "250" makes the total 250, and setAmounts then rewrites every text and
            // "netamount" with a zero fee.
            totalAmount = Double.parseDouble(balance);
            setQuickPayAmountText(Double.parseDouble(balance));
            showButton.setVisibility(View.VISIBLE);
            amountLayout.setBackground(null);
            convenienceFeeLayout.setVisibility(View.GONE);
            setAmounts(totalAmount,0);
        }
    }

    public void showButtonIfFeeHidden() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The show button comes back only when the fee section is not already open.
            if (convenienceFeeLayout.getVisibility() != View.VISIBLE) {
                showButton.setVisibility(View.VISIBLE);

            }
        }
    }



    public void setQuickPayAmountText(double amount) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            quickPayBalanceText.setText(getString(R.string
                    .quick_pay_amount,ViewUtils.formatAmount(amount)));
        }
    }

    /**
     * Each lookup assumes the layout has these ids; initListeners comes last because it uses the
     * fields set here.
     */
    public void bindViews(View view) {
        quickPayBalanceText = (TextView)
                view.findViewById(R.id.quick_pay_balance);

        amountLayout = (LinearLayout) view.findViewById(R.id.r_amount_layout);

        convenienceFeeLayout = (LinearLayout) view.findViewById(R.id.l_convenience_fee);

        subtotalText = (TextView) view.findViewById(R.id.subtotal_amount);

        convenienceFeeText = (TextView) view.findViewById(R.id.convenience_fee_amount);

        totalText = (TextView) view.findViewById(R.id.total_amount);

        showButton = (TextView) view.findViewById(R.id.show_button);

        hideButton = (TextView) view.findViewById(R.id.hide_button);

        initListeners();
    }

    public void setBalance(String balance) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The balance is saved only while the activity is alive; Double.valueOf throws on a
            // non-numeric string.
            this.balance = balance;
            quickPayBalanceText.setText(getString(R.string
                    .quick_pay_amount,ViewUtils.formatAmount(Double.valueOf(balance))));
            quickPayBalanceText.setVisibility(View.VISIBLE);
        }
    }
}
