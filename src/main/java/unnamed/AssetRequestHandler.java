package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class AssetRequestHandler extends RequestHandler {
    private static final int PREFIX_LENGTH = "file:///android_asset/".length();

    private final Context context;
    private AssetManager assetManager;
    private final Object assetManagerLock = new Object();

    AssetRequestHandler(Context context) {
        this.context = context;
    }

    static String getPath(Request data) {
        return data.uri.toString().substring(PREFIX_LENGTH);
    }

    @Override public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return ("file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0)));
    }

    @Override public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
        // The outer test skips the lock once the manager is set, and the inner test stops a second
        // thread that also saw null from fetching it again.
        if (assetManager == null) {
            synchronized (assetManagerLock) {
                if (assetManager == null) {
                    assetManager = context.getAssets();
                }
            }
        }

        Source source = Okio.source(assetManager.open(getPath(request)));
        return new RequestHandler.Result(source, Picasso.LoadedFrom.DISK);
    }
}
