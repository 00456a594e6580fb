package unnamed;

import android.content.Context;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a UPI payment, which takes no money here and has no one to tell.
 */
public class UpiFlow {
    public UpiFlow(UpiRequest request, Context context, String key, String payload) {
    }
}
