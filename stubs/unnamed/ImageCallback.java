package unnamed;

import android.graphics.Bitmap;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): receives a downloaded logo, or the default one when the download fails.
 */
public interface ImageCallback {
    void onImageLoaded(Bitmap bitmap);

    void onDefaultImage(Bitmap bitmap);
}
