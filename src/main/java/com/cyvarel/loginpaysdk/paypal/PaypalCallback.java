/*
 * Handles the server's reply to a PayPal order request. A code other than "17000", or a result
 * code other than "success" in any case, is passed to the PayCallback as a PAYPAL failure with the
 * original code and message. A successful reply opens the returned pay URL through
 * PaypalPayment.openBrowser. Network exceptions become SERVER_NETWORK_ERROR failures.
 */
package com.cyvarel.loginpaysdk.paypal;

import android.util.Log;

import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.core.model.PayResponse;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

class PaypalCallback implements PaySdkCallBack {
    /**
     * A strong reference, unlike the weak one in PaypalPayment. May be null.
     */
    final PayCallback callback;
    final PaypalPayment paypalPayment;
    final PayOrder order;

    PaypalCallback(PaypalPayment paypalPayment, PayOrder order, PayCallback callback) {
        this.paypalPayment = paypalPayment;
        this.order = order;
        this.callback = callback;
    }

    @Override // com.cyvarel.loginpaysdk.pay.PaySdkCallBack
    public void callback(String code, String msg) {
        Log.i(PaypalPayment.TAG, "callback: " + code + "," + msg);
        // The code is compared as a string, so a null code also counts as a failure.
        if (!"17000".equals(code)) {
            if (this.callback != null) {
                this.callback.onFailure(PayManager.PayType.PAYPAL, code, msg);
            }
            return;
        }
        PayResponse response = PayResponse.parse(msg);
        if ("success".equalsIgnoreCase(response.getResultCode())) {
            // Passes PayManager's stored context, not an activity, so the launch depends on the
            // new-task flag that openBrowser sets.
            this.paypalPayment.openBrowser(PayManager.getInstance().context, response.getPayUrl(), this.order);
        } else if (this.callback != null) {
            this.callback.onFailure(PayManager.PayType.PAYPAL, code, msg);
        }
    }

    @Override // com.cyvarel.loginpaysdk.pay.PaySdkCallBack
    public void exceptionCallBack(String exception) {
        Log.e(PaypalPayment.TAG, "exceptionCallBack: " + exception);
        if (this.callback != null) {
            this.callback.onFailure(PayManager.PayType.PAYPAL, PayManager.SERVER_NETWORK_ERROR, PayManager.SERVER_NETWORK_ERROR);
        }
    }
}
