package com.cyvarel.loginpaysdk.payment;

/**
 * The host app's answer to PayManager.pay.
 */
public interface PayCallback {
    void onSuccess();

    void onFailure(PayManager.PayType payType, String code, String msg);

    void onError(PayManager.PayType payType, String code, String msg);
}
