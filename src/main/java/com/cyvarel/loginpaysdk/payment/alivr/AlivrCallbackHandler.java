package com.cyvarel.loginpaysdk.payment.alivr;

import android.os.Bundle;

import com.cyvarel.loginpaysdk.alipay.AlipayPayment;
import com.cyvarel.loginpaysdk.alipay.PaymentRegistry;

/**
 * Hands the Alipay VR app's result, passed on by the host app, to the payment under way.
 */
public class AlivrCallbackHandler {
    public static void handle(String method, Bundle result) {
        AlipayPayment payment = PaymentRegistry.getCurrent();
        if (payment != null) {
            payment.onResponse(method, result);
        }
    }
}
