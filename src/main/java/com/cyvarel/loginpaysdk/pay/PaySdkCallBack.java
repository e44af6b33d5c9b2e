package com.cyvarel.loginpaysdk.pay;

/**
 * Answer of the pay server, delivered on the main thread. msg is the answer's data object as text.
 */
public interface PaySdkCallBack {
    void callback(String code, String msg);

    void exceptionCallBack(String exception);
}
