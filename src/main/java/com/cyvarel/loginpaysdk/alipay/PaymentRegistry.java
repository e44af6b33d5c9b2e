package com.cyvarel.loginpaysdk.alipay;

/**
 * Keeps the Alipay VR payment under way, so that the app's result reaches it.
 */
public class PaymentRegistry {
    private static AlipayPayment current;

    public static void register(AlipayPayment payment) {
        current = payment;
    }

    public static AlipayPayment getCurrent() {
        return current;
    }
}
