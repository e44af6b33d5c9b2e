/*
 * The three ways a web login ends, as PicoSDKBrowser reports them.
 */
package com.cyvarel.loginpaysdk.auth;

import android.os.Bundle;

public interface LoginCallback {
    void onComplete(Bundle values);

    void onError(String error);

    void onCancel();
}
