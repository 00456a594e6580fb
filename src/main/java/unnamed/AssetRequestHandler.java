package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

class AssetRequestHandler extends ImageRequestHandler {
    private static final int PREFIX_LENGTH = "file:///android_asset/".length();

    private final Context context;
    private AssetManager assetManager;
    private final Object assetManagerLock = new Object();

    AssetRequestHandler(Context context) {
        this.context = context;
    }

    static String getPath(ImageRequest data) {
        // Relies on the uri string starting with exactly that prefix.
        return data.uri.toString().substring(PREFIX_LENGTH);
    }

    @Override public boolean canHandle(ImageRequest data) {
        Uri uri = data.uri;
        return ("file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0)));
    }

    @Override public ImageRequestHandler.Result load(ImageRequest request, int networkPolicy) throws IOException {
        // The AssetManager is fetched once, lazily. The second check inside the lock avoids repeat
        // fetches when loads run concurrently.
        if (assetManager == null) {
            synchronized (assetManagerLock) {
                if (assetManager == null) {
                    assetManager = context.getAssets();
                }
            }
        }

        ByteSource source = ByteSources.fromStream(assetManager.open(getPath(request)));
        return new ImageRequestHandler.Result(source, ImageLoader2.LoadedFrom.DISK);
    }
}
