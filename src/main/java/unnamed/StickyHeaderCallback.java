package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * StickyScrollListener calls this for every scroll event it receives.
 */
public interface StickyHeaderCallback {
    /**
     * Updates sticky view as per the scroll
     * @param recyclerView Recycler view being scrolled
     * @param dX horizontal scroll offset
     * @param dY vertical scroll offset
     */
    void updateSticky(RecyclerView recyclerView, float dX, float dY);
}
