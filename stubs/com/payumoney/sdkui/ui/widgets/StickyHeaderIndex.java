package com.payumoney.sdkui.ui.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsatec.driver.R;

import unnamed.StickyIndexHeader;
import unnamed.StickyScrollListener;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): an A-Z column beside a list, one letter per row of the list, with a floating letter for
 * the row on top (kept by the app's StickyIndexHeader).
 */
public class StickyHeaderIndex extends RelativeLayout {
    private final RecyclerView letters;
    private final StickyIndexHeader header;
    private char[] dataSet = new char[0];

    public StickyHeaderIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        letters = new RecyclerView(context);
        letters.setId(R.id.index_list);
        letters.setLayoutManager(new LinearLayoutManager(context));
        letters.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView letter = new TextView(parent.getContext());
                letter.setId(R.id.sticky_row_index);
                return new RecyclerView.ViewHolder(letter) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(String.valueOf(dataSet[position]));
            }

            @Override
            public int getItemCount() {
                return dataSet.length;
            }
        });
        addView(letters, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        TextView floating = new TextView(context);
        floating.setId(R.id.sticky_index);
        addView(floating, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header = new StickyIndexHeader(this);
        header.setRecyclerView(letters);
    }

    public void setDataSet(char[] dataSet) {
        this.dataSet = dataSet;
        letters.getAdapter().notifyDataSetChanged();
    }

    /** Follows the given list: each scroll of it moves the letters along. */
    public void setOnScrollListener(RecyclerView list) {
        StickyScrollListener listener = new StickyScrollListener();
        listener.addCallback(header);
        listener.attach(list);
    }

    public StickyIndexHeader getStickyHeaderIndex() {
        return header;
    }
}
