package com.cyvarel.loginpaysdk.payment.pico;

import com.cyvarel.loginpaysdk.core.model.PayResponse;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.payment.provider.PayProvider;

/**
 * Pays from the user's Pico account: the server answers whether the order is paid.
 */
public class PicoPayProvider implements PayProvider {
    @Override
    public void pay(PayOrder order, PayCallback callback) {
        PicoPay.getInstance(PayManager.getInstance().context).picoOrder(order, reportTo(PayManager.PayType.PICO, callback));
    }

    /**
     * Reports the server's answer for an order of this type: paid gives onSuccess, anything else
     * onFailure with the server's code.
     */
    public static PaySdkCallBack reportTo(final PayManager.PayType type, final PayCallback callback) {
        return new PaySdkCallBack() {
            @Override
            public void callback(String code, String msg) {
                if (callback == null) {
                    return;
                }
                PayResponse response = PayResponse.parse(msg);
                if ("17000".equals(code) && response != null && "SUCCESS".equals(response.getResultCode())) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(type, code, msg);
                }
            }

            @Override
            public void exceptionCallBack(String exception) {
                if (callback != null) {
                    callback.onFailure(type, PayManager.SERVER_NETWORK_ERROR, PayManager.SERVER_NETWORK_ERROR);
                }
            }
        };
    }
}
