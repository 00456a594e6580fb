package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Adds no members of its own to ViewPager.OnPageChangeListener.
 */
public interface StickyPageChangeListener extends ViewPager.OnPageChangeListener {
}
