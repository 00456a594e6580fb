package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): downloaded logos kept as files in a folder of the app's cache, up to a size budget; the
 * oldest files go first when it is exceeded.
 */
public class DiskBitmapCache implements ImageLoader.ImageCache {
    private final File folder;
    private final int maxBytes;
    private final Bitmap.CompressFormat format;
    private final int quality;

    public DiskBitmapCache(Context context, String name, int maxBytes, Bitmap.CompressFormat format, int quality) {
        folder = new File(context.getCacheDir(), "bitmaps-" + Integer.toHexString(name.hashCode()));
        folder.mkdirs();
        this.maxBytes = maxBytes;
        this.format = format;
        this.quality = quality;
    }

    private File fileOf(String url) {
        return new File(folder, Integer.toHexString(url.hashCode()));
    }

    @Override
    public Bitmap getBitmap(String url) {
        File file = fileOf(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(fileOf(url))) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return;
        }
        File[] files = folder.listFiles();
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; total > maxBytes && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
