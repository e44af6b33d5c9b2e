package com.cyvarel.loginpaysdk.payment.wechat;

import com.cyvarel.loginpaysdk.core.model.PayResponse;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.payment.provider.PayProvider;

/**
 * Pays with WeChat: the server answers whether the order is paid.
 */
public class WxPayProvider implements PayProvider {
    @Override
    public void pay(PayOrder order, final PayCallback callback) {
        PicoPay.getInstance(PayManager.getInstance().context).wxOrder(order, new PaySdkCallBack() {
            @Override
            public void callback(String code, String msg) {
                if (callback == null) {
                    return;
                }
                PayResponse response = PayResponse.parse(msg);
                if ("17000".equals(code) && response != null && "SUCCESS".equals(response.getResultCode())) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(PayManager.PayType.WX, code, msg);
                }
            }

            @Override
            public void exceptionCallBack(String exception) {
                if (callback != null) {
                    callback.onFailure(PayManager.PayType.WX, PayManager.SERVER_NETWORK_ERROR, PayManager.SERVER_NETWORK_ERROR);
                }
            }
        });
    }
}
