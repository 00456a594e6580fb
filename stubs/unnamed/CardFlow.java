package unnamed;

import android.content.Context;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): a card payment, which takes no money here and has no one to tell.
 */
public class CardFlow {
    public CardFlow(CardRequest request, Context context, Credentials.PaymentParam config, String key) {
    }
}
