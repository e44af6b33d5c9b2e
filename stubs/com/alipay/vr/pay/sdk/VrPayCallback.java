// Stands in for the Alipay VR pay SDK (billing, served by no registry): the answer of the Alipay VR app.
package com.alipay.vr.pay.sdk;

import android.os.Bundle;

public interface VrPayCallback {
    void onResponse(String method, Bundle result);
}
