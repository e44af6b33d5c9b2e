/*
 * Gathers the app id, app key, scope, redirect URL, package name and signing hash a login needs,
 * and packs them into a Bundle that parseBundleData reads back. The first two constructors read
 * the app id and app key from Utility.getAppKey, and the first reads the scope there as well. The
 * five-argument constructor takes them as arguments. Every constructor falls back to mDefaultUrl
 * for a null or empty redirect, so the redirect is never empty after construction.
 */
package com.cyvarel.loginpaysdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.utils.Utility;

public class AuthInfo {
    private String mAppId = "";
    private String mAppKey = "";
    private String mScope = "";
    private String mPackageName = "";
    private String mRedirectUrl;
    private String mKeyHash = "";
    private String mDefaultUrl = "http://www.nimbus.example";

    public AuthInfo(Context context) {
        mRedirectUrl = "";
        // The signing hash comes from Utility.getSign for this context.
        this.mKeyHash = Utility.getSign(context, "");
        this.mPackageName = context.getPackageName();
        this.mAppId = Utility.getAppKey(context, "pico_app_id");
        this.mAppKey = Utility.getAppKey(context, "pico_app_key");
        this.mRedirectUrl = mDefaultUrl;
        this.mScope = Utility.getAppKey(context, "pico_scope");
    }

    public AuthInfo(Context context, String redirectUri, String scope) {
        mRedirectUrl = "";
        this.mKeyHash = Utility.getSign(context, "");
        this.mPackageName = context.getPackageName();
        this.mAppId = Utility.getAppKey(context, "pico_app_id");
        this.mAppKey = Utility.getAppKey(context, "pico_app_key");
        // TextUtils.isEmpty treats null and "" alike, so both get the default redirect.
        if (TextUtils.isEmpty(redirectUri)) {
            this.mRedirectUrl = mDefaultUrl;
        } else {
            this.mRedirectUrl = redirectUri;
        }
        this.mScope = scope;
    }

    public AuthInfo(Context context, String appId, String redirecturl, String scope, String secret) {
        mRedirectUrl = "";
        this.mAppId = appId;
        if (TextUtils.isEmpty(redirecturl)) {
            this.mRedirectUrl = mDefaultUrl;
        } else {
            this.mRedirectUrl = redirecturl;
        }
        this.mKeyHash = Utility.getSign(context, mPackageName);
        this.mPackageName = context.getPackageName();
        this.mAppKey = secret;
        this.mScope = scope;
    }

    /**
     * args must not be null. Missing keys give null for the app id, scope and secret, while a
     * missing redirect falls back to the default.
     */
    public static AuthInfo parseBundleData(Context context, Bundle args) {
        String appId = args.getString("appKey");
        String redirectUrl = args.getString("redirectUri");
        String scope = args.getString("scope");
        String secret = args.getString("secret");
        return new AuthInfo(context, appId, redirectUrl, scope, secret);
    }

    public String getAppId() {
        return this.mAppId;
    }

    public String getAppKey() {
        return this.mAppKey;
    }

    /**
     * The app id is stored under "appKey" and the app key under "secret", the same keys
     * parseBundleData reads. "packagename" and "key_hash" are written but not read back there,
     * because the constructor works them out again from the context.
     */
    public Bundle getAuthBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("appKey", this.mAppId);
        bundle.putString("redirectUri", this.mRedirectUrl);
        bundle.putString("scope", this.mScope);
        bundle.putString("packagename", this.mPackageName);
        bundle.putString("key_hash", this.mKeyHash);
        bundle.putString("secret", this.mAppKey);
        return bundle;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public String getRedirectUrl() {
        return this.mRedirectUrl;
    }

    public String getScope() {
        return this.mScope;
    }
}
