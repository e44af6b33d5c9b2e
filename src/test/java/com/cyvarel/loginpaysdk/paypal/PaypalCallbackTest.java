/*
 * Checks that a PayPal answer whose JSON result_code is not SUCCESS reaches the caller's
 * onFailure. The callback records each call it gets in events, so the exact string compared at the
 * end also proves that no other callback ran.
 */
package com.cyvarel.loginpaysdk.paypal;

import static org.junit.Assert.assertEquals;

import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaypalCallbackTest {
    private final StringBuilder events = new StringBuilder();
    private final PayCallback callback = new PayCallback() {
        public void onSuccess() {
            events.append("ok");
        }

        public void onFailure(PayManager.PayType type, String code, String msg) {
            events.append(type + " " + code + " " + msg);
        }

        public void onError(PayManager.PayType type, String code, String msg) {
            events.append("error");
        }
    };

    @Test
    public void anAnswerWhoseResultIsNoSuccessReachesTheCaller() {
        // 17000 is the server's success ret_code, but result_code FAIL must still end in onFailure
        // with type PAYPAL, the code and the raw JSON as the message.
        new PaypalCallback(new PaypalPayment(), new PayOrder("p1", "Sword", "4.99"), callback)
                .callback("17000", "{\"result_code\":\"FAIL\"}");
        assertEquals("PAYPAL 17000 {\"result_code\":\"FAIL\"}", events.toString());
    }
}
