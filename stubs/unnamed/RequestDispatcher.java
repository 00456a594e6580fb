package unnamed;

import android.content.Context;

/**
 * Stand-in for the PayUmoney checkout SDK (billing; not served): offer and saved-card payments, which take no money here and have no one to tell.
 */
public class RequestDispatcher {
    public RequestDispatcher(Context context) {
    }

    public void dispatchOffer(OfferRequest request, Offer offer, int position, String key) {
    }

    public void dispatchSavedCard(SavedCardRequest request, String key, String payload) {
    }
}
