/*
 * Passes each scroll of a RecyclerView to every registered StickyHeaderCallback, in the order they
 * were added, with the deltas converted to floats. attach makes this the list's only scroll
 * listener set through setOnScrollListener, replacing any set earlier.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class StickyScrollListener extends RecyclerView.OnScrollListener {

    private List<StickyHeaderCallback> listeners = new ArrayList<>();

    public void attach(RecyclerView recyclerView) {
        recyclerView.setOnScrollListener(this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        dispatchScroll(recyclerView, dx, dy);
    }

    public void addCallback(StickyHeaderCallback callback) {
        listeners.add(callback);
    }

    public void dispatchScroll(RecyclerView recyclerView, int dx, int dy) {
        for (StickyHeaderCallback callback : listeners) {
            callback.updateSticky(recyclerView, dx, dy);
        }
    }
}
