/*
 * Sends the order to the server's wx endpoint through PicoPay and reports the answer under
 * PayType.WX with PicoPayProvider.reportTo, the same mapping the Pico account payment uses.
 */
package com.cyvarel.loginpaysdk.payment.wechat;

import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.payment.pico.PicoPayProvider;
import com.cyvarel.loginpaysdk.payment.provider.PayProvider;

/**
 * Pays with WeChat: the server answers whether the order is paid.
 */
public class WxPayProvider implements PayProvider {
    @Override
    public void pay(PayOrder order, PayCallback callback) {
        PicoPay.getInstance(PayManager.getInstance().context).wxOrder(order, PicoPayProvider.reportTo(PayManager.PayType.WX, callback));
    }
}
