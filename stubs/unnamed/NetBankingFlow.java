package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): the net-banking bank list, which is refused here.
 */
public class NetBankingFlow {
    public NetBankingFlow(final ItemCallback callback, Context context, final String key) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError("Net banking is not available", key);
            }
        });
    }
}
