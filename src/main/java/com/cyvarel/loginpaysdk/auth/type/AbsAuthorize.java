/*
 * Base of a login method, started with a state value and a callback.
 */
package com.cyvarel.loginpaysdk.auth.type;

import com.cyvarel.loginpaysdk.auth.LoginCallback;

public abstract class AbsAuthorize {
    public abstract boolean authorize(int state, LoginCallback callback);
}
