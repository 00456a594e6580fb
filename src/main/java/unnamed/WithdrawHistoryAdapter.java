/*
 * Backs a list view with withdrawal request rows, each a map read by key for date, amount and
 * status, and stripes the rows in two alternating colours. The colours are computed once in the
 * constructor from the row count at that moment. getView reuses row views through a holder kept as
 * the view tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatec.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WithdrawHistoryAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> rows;
    private Context context;
    private ArrayList<Integer> rowColors = new ArrayList<>();

    public WithdrawHistoryAdapter(Context context,ArrayList<HashMap<String, String>> rows) {
        this.context = context;
        this.rows = rows;
        // (i + 2) % 2 equals i % 2 for any i of 0 or more, so rows 0, 1 and 2 get header_bgColor,
        // white and header_bgColor. A null rows list throws NullPointerException here.
        for(int i = 0;i < this.rows.size();i++) {
            switch ((i + 2) % 2) {
                case 0:
                    rowColors.add(context.getResources().getColor(R.color.header_bgColor));
                    break;
                case 1:
                    rowColors.add(Color.WHITE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so no row can be told apart by its id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        WithdrawHistoryHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the layout params of the layout's root view are dropped, and the
            // list supplies its own when it adds the row.
            row = inflater.inflate(R.layout.withdraw_history, null);
            holder = new WithdrawHistoryHolder();
            holder.requestAmountView = (TextView) row.findViewById(R.id.request_amount);
            holder.requestTaxiView = (TextView) row.findViewById(R.id.request_taxi);
            holder.statusView = (TextView) row.findViewById(R.id.status);
            holder.rowLayout = (LinearLayout) row.findViewById(R.id.main);
            ViewStyler.applyStyle(context, row.findViewById(R.id.list_booking_root));
            ViewStyler.applyStyle(context, row.findViewById(R.id.request_amount));
            ViewStyler.applyStyle(context, row.findViewById(R.id.request_taxi));
            ViewStyler.applyStyle(context, row.findViewById(R.id.status));
            // The holder saved as the tag lets a recycled row skip findViewById and styling, so
            // only newly inflated rows are styled.
            row.setTag(holder);
        }
        else
            holder = (WithdrawHistoryHolder) row.getTag();

        try {
            // Concatenating with "" turns a missing key into the text "null". For a position added
            // after construction, rowColors has no entry, so the colour lookup throws
            // IndexOutOfBoundsException. The catch prints it, and the texts set before it remain.
            holder.requestTaxiView.setText("" + rows.get(position).get("wallet_request_date"));
            holder.requestAmountView.setText("" + rows.get(position).get("wallet_request_amount"));
            holder.statusView.setText("" + rows.get(position).get("status"));
            holder.rowLayout.setBackgroundColor(rowColors.get(position));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return row;
    }

    class WithdrawHistoryHolder {
        LinearLayout rowLayout;
        TextView requestAmountView;
        TextView requestTaxiView;
        TextView statusView;

        private WithdrawHistoryHolder() {}
    }
}
