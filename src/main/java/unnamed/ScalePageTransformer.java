/*
 * Shrinks ViewPager pages as they move off center: scale is 1 minus the distance from center,
 * floored at minScale, so position 0.05 gives 0.95.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static float minScale = 0.9f;
    private static float maxScale = 0.5f;
    public boolean enabled = true;

    @Override
    public void transformPage(View view, float position) {
        final float scale = Math.max(minScale, 1 - Math.abs(position));
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
