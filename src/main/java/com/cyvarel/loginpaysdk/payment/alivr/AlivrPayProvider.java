/*
 * Each pay call builds a new AlipayPayment from PayManager's current activity, the order and the
 * callback, and starts it at once.
 */
package com.cyvarel.loginpaysdk.payment.alivr;

import com.cyvarel.loginpaysdk.alipay.AlipayPayment;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.payment.provider.PayProvider;

/**
 * Pays through the Alipay VR app from the activity last resumed.
 */
public class AlivrPayProvider implements PayProvider {
    @Override
    public void pay(PayOrder order, PayCallback callback) {
        new AlipayPayment(PayManager.getInstance().getCurrentActivity(), order, callback).startPay();
    }
}
