// Stands in for the Alipay VR pay SDK (billing, served by no registry): its failure to send a pay request.
package com.alipay.vr.pay.sdk;

public class VrPayException extends Exception {
    public VrPayException(String message) {
        super(message);
    }
}
