package com.cyvarel.loginpaysdk.pay.model;

/**
 * The order the host app builds: its own order number, what is bought and the amount.
 */
public class PayOrder {
    private final String businessOrder;
    private final String subject;
    private final String amount;

    public PayOrder(String businessOrder, String subject, String amount) {
        this.businessOrder = businessOrder;
        this.subject = subject;
        this.amount = amount;
    }

    public String getBusinessOrder() {
        return this.businessOrder;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getAmount() {
        return this.amount;
    }
}
