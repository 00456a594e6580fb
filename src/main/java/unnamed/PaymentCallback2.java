/*
 * Receives the bank picked in the searchable bank list.
 */
package unnamed;

import com.payumoney.core.entity.PaymentEntity;

public interface PaymentCallback2 {

    @SuppressWarnings("UnusedParameters")
    void onPayment(PaymentEntity entity);

}
