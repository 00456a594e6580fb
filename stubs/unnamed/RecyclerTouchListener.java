/*
 * Detects a single tap over a list row while intercepting touches and reports that row with its
 * adapter position, never consuming the touch itself.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): reports a tap on a row of a list, with the row's position.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector taps;
    private final RecyclerItemClickListener listener;

    public interface RecyclerItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerTouchListener(Context context, RecyclerItemClickListener listener) {
        this.listener = listener;
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView list, MotionEvent event) {
        View row = list.findChildViewUnder(event.getX(), event.getY());
        if (row != null && taps.onTouchEvent(event)) {
            listener.onItemClick(row, list.getChildAdapterPosition(row));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView list, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }
}
