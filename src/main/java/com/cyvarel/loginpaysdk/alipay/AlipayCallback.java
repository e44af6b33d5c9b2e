/*
 * Handles the server's reply to an Alipay VR order request. When the parsed reply has result code
 * "SUCCESS", it joins the server's order string with its signature and passes it to the owning
 * AlipayPayment's VrPay client. Any other reply, or a pay call that throws, is reported through
 * the payment's callback as an ALIVR failure. A network exception goes to the same callback with
 * the server network error code.
 */
package com.cyvarel.loginpaysdk.alipay;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.vr.pay.sdk.VrPayException;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.core.model.PayResponse;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;

import java.util.Map;

class AlipayCallback implements PaySdkCallBack {
    final AlipayPayment payment;

    AlipayCallback(AlipayPayment payment) {
        this.payment = payment;
    }

    @Override // com.cyvarel.loginpaysdk.pay.PaySdkCallBack
    public void callback(String code, String msg) {
        PayResponse response = PayResponse.parse(msg);
        // The result code must equal "SUCCESS" exactly, including case. A null response or an
        // empty code skips to the failure report below.
        if (response != null && !TextUtils.isEmpty(response.getResultCode()) && response.getResultCode().equals("SUCCESS")) {
            Map<String, String> orderParams = null;
            try {
                // The locally built parameter string is only logged, next to the signature, for
                // comparison. The string sent to VrPay comes from the server.
                orderParams = OrderInfoUtil.buildOrderParamMap(response.getAppId(), response.getTimestamp(), response.getCharset(), response.getVersion(), response.getFormat(), response.getNotifyUrl(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String orderStrLocal = OrderInfoUtil.buildOrderParam(orderParams);
            Log.i(AlipayPayment.TAG, "onResponse orderStr Local :" + orderStrLocal + "&" + response.getSignature());
            // For an order string X and a signature S, this gives "X&S".
            String orderStr = response.getOrderString() + "&" + response.getSignature();
            Log.i(AlipayPayment.TAG, "onResponse orderStr Server :" + response.getOrderString());
            Bundle bundle = new Bundle();
            bundle.putString("orderStr", orderStr);
            try {
                this.payment.vrPay.pay(bundle);
                // Returning here skips the failure report. The payment outcome is handled later by
                // AlipayPayment.onResponse.
                return;
            } catch (VrPayException e) {
                e.printStackTrace();
            }
        }
        // Reached when the reply is not SUCCESS or vrPay.pay threw. The raw code and msg are
        // passed through unchanged.
        if (this.payment.callback != null) {
            this.payment.callback.onFailure(PayManager.PayType.ALIVR, code, msg);
        }
    }

    @Override // com.cyvarel.loginpaysdk.pay.PaySdkCallBack
    public void exceptionCallBack(String exception) {
        Log.e(AlipayPayment.TAG, "exceptionCallBack: " + exception);
        if (this.payment.callback != null) {
            this.payment.callback.onFailure(PayManager.PayType.ALIVR, PayManager.SERVER_NETWORK_ERROR, PayManager.SERVER_NETWORK_ERROR);
        }
    }
}
