package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a PayUmoney wallet payment, which is refused here.
 */
public class WalletFlow {
    public WalletFlow(final QueryCallback callback, Context context, final String key, String payload) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError("The PayUmoney wallet is not available", key);
            }
        });
    }
}
