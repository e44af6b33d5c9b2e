/*
 * Setters fill the request; toBundle writes the URL, the title and the AuthInfo bundle, and parks
 * the callback in a static map under a new numeric key. PicoSDKBrowser passes that key to
 * takeCallback, which removes the callback and returns it.
 */
package com.cyvarel.loginpaysdk.net;

import android.content.Context;
import android.os.Bundle;

import com.cyvarel.loginpaysdk.auth.AuthInfo;
import com.cyvarel.loginpaysdk.auth.LoginCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The login request that PicoSDKBrowser reads back from its Bundle. The callback can't travel in
 * a Bundle, so it waits here under the key the Bundle carries until the browser takes it.
 */
public class LoginRequest {
    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_AUTHINFO = "key_authinfo";
    public static final String KEY_LISTENER = "key_listener";
    /**
     * Shared by all requests and guarded by synchronizing on the map itself.
     */
    private static final Map<String, LoginCallback> sCallbacks = new HashMap<>();
    /**
     * Pre-incremented, so keys run "1", "2" and on; each toBundle call parks the callback again
     * under a new key.
     */
    private static int sNextKey;

    private final Context mContext;
    private AuthInfo mAuthInfo;
    private LoginCallback mCallback;
    private String mUrl;
    private String mTitle;

    public LoginRequest(Context context) {
        this.mContext = context;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.mAuthInfo = authInfo;
    }

    public void setCallback(LoginCallback callback) {
        this.mCallback = callback;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, mUrl);
        bundle.putString(KEY_TITLE, mTitle);
        // mAuthInfo must be set before toBundle is called.
        bundle.putBundle(KEY_AUTHINFO, mAuthInfo.getAuthBundle());
        synchronized (sCallbacks) {
            String key = String.valueOf(++sNextKey);
            sCallbacks.put(key, mCallback);
            bundle.putString(KEY_LISTENER, key);
        }
        return bundle;
    }

    public static LoginCallback takeCallback(String key) {
        synchronized (sCallbacks) {
            // An unknown key, or one already taken, gives null.
            return sCallbacks.remove(key);
        }
    }
}
