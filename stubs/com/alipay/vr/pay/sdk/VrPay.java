// Stands in for the Alipay VR pay SDK (billing, served by no registry): keeps the request for the Alipay VR app and pays nothing.
package com.alipay.vr.pay.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * The Alipay VR app answers the host app, which hands the answer on (PayManager.dispatchEvent).
 */
public class VrPay {
    private static Bundle pendingRequest;

    public VrPay(Context context) {
    }

    public void pay(Bundle request) throws VrPayException {
        if (request == null || request.getString("orderStr") == null) {
            throw new VrPayException("orderStr is missing");
        }
        pendingRequest = request;
    }

    /**
     * The last request kept for the Alipay VR app, or null.
     */
    public static Bundle getPendingRequest() {
        return pendingRequest;
    }
}
