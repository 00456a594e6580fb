/*
 * Keeps a floating letter index over an alphabetical RecyclerView in step with scrolling. On each
 * scroll, updateSticky reads the index TextViews of the first two visible rows and shows the top
 * row's first letter, uppercased, in the sticky view. It then chooses which of the three views to
 * show from the scroll direction and whether both rows start with the same letter, ignoring case.
 * setRecyclerView must be called first, because updateSticky does nothing while the stored list is
 * null.
 */
package unnamed;

import com.calsatec.driver.R;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StickyIndexHeader implements StickyHeaderCallback {
    private TextView stickyIndexView;
    private RecyclerView recyclerView;

    public StickyIndexHeader(RelativeLayout parent) {
        stickyIndexView = (TextView) parent.findViewById(R.id.sticky_index);
    }

    private Boolean equalIgnoreCase(char a, char b) {
        return Character.toLowerCase(a) == Character.toLowerCase(b) ? true : false;
    }

    /**
     * Only the first char of each text is compared, so neither text may be empty. For example,
     * "adam" and "Alex" do not differ.
     */
    private Boolean lettersDiffer(TextView a, TextView b) {
        return equalIgnoreCase(a.getText().charAt(0), b.getText().charAt(0)) ? false : true;
    }

    /**
     * Returns the first character of the view's text
     */
    private char firstLetter(TextView textView) {
        return textView.getText().charAt(0);
    }

    /**
     * Scrolls the stored list's layout manager to the first visible child's adapter position,
     * using that child's current top as the offset.
     */
    private void alignToTopChild(RecyclerView recyclerView) {
        View firstView = recyclerView.getChildAt(0);
        int position = recyclerView.getChildPosition(firstView);
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(position, firstView.getTop());
    }

    public TextView getStickyIndexView() {
        return stickyIndexView;
    }

    @Override
    public void updateSticky(RecyclerView recyclerView, float dX, float dY) {
        if (this.recyclerView != null) {
            // With fewer than two rows on screen there is no next row to compare, so the sticky
            // letter is hidden.
            if (this.recyclerView.getChildCount() < 2) {
                stickyIndexView.setVisibility(View.INVISIBLE);
            } else {
                alignToTopChild(recyclerView);
                View topView = this.recyclerView.getChildAt(0);
                View nextView = this.recyclerView.getChildAt(1);
                TextView topIndexHeader = (TextView) topView.findViewById(R.id.sticky_row_index);
                TextView nextIndexHeader = (TextView) nextView.findViewById(R.id.sticky_row_index);
                int visibleChildrenCount = this.recyclerView.getChildCount();
                int nextChildPosition = this.recyclerView.getChildPosition(topView) + 1;
                // For example, with the top row at position 10 and 5 rows visible, next is 11 and
                // last is 15.
                int lastChildPosition = nextChildPosition + visibleChildrenCount - 1;
                stickyIndexView.setText(String.valueOf(firstLetter(topIndexHeader)).toUpperCase());
                stickyIndexView.setVisibility(View.VISIBLE);
                topIndexHeader.setAlpha(1.0f);// Always show topView as first view is topView
                // Scrolling down: if the letters differ, as in "Anna" then "Bob", the sticky view
                // hides and both row headers show, so the new letter is seen arriving. If the
                // letter is the same, the top row's header hides behind the sticky view.
                if (dY > 0) { // Scroll down
                    if (nextChildPosition <= lastChildPosition) {
                        // There are nextView still
                        if (lettersDiffer(topIndexHeader, nextIndexHeader)) {
                            stickyIndexView.setVisibility(View.INVISIBLE);
                            topIndexHeader.setVisibility(View.VISIBLE);
                            nextIndexHeader.setVisibility(View.VISIBLE);
                        } else {
                            topIndexHeader.setVisibility(View.INVISIBLE);
                            stickyIndexView.setVisibility(View.VISIBLE);
                        }
                    }
                } else { // Scroll up
                    if (nextChildPosition <= lastChildPosition) {
                        topIndexHeader.setVisibility(View.INVISIBLE);
                        // Scrolling up: this holds whenever the two first letters match, ignoring
                        // case, and then the next row's header is hidden.
                        if ((lettersDiffer(topIndexHeader, nextIndexHeader) == false &&
                                firstLetter(topIndexHeader) == firstLetter(nextIndexHeader))
                                || lettersDiffer(topIndexHeader, nextIndexHeader) == false) {
                            // Same letter: hide the next row's index
                            nextIndexHeader.setVisibility(View.INVISIBLE);
                        } else if (lettersDiffer(topIndexHeader, nextIndexHeader)) {
                            stickyIndexView.setVisibility(View.INVISIBLE); // Show nextIndexHeader
                            topIndexHeader.setVisibility(View.VISIBLE);
                            nextIndexHeader.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Whenever the sticky letter is visible, the top row's own header is hidden, so
                // the letter is not drawn twice.
                if(stickyIndexView.getVisibility() == View.VISIBLE) {
                    topIndexHeader.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
