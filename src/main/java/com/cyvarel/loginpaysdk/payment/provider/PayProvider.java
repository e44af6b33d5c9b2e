package com.cyvarel.loginpaysdk.payment.provider;

import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.payment.PayCallback;

/**
 * One way to pay; PayManager holds one for every PayType.
 */
public interface PayProvider {
    void pay(PayOrder order, PayCallback callback);
}
