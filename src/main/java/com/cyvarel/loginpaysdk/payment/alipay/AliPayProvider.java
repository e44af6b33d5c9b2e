package com.cyvarel.loginpaysdk.payment.alipay;

import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.payment.provider.PayProvider;

/**
 * Plain Alipay is offered nowhere: ALI is in no support list, so PayManager.pay never gets here.
 */
public class AliPayProvider implements PayProvider {
    @Override
    public void pay(PayOrder order, PayCallback callback) {
        if (callback != null) {
            callback.onError(PayManager.PayType.ALI, "14001", "nonsupport pay Type !!!");
        }
    }
}
