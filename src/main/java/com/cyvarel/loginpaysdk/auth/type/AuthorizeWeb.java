/*
 * Runs the same signed browser login as the AuthInfo-based handler, but reads the app id,
 * redirect, scope and app key from AuthConfig.ClientSettings at call time. The URL parameters come
 * straight from those settings. A fresh five-argument AuthInfo built from the same settings
 * travels in the LoginRequest bundle to PicoSDKBrowser. authorize returns false only for a null
 * callback.
 */
package com.cyvarel.loginpaysdk.auth.type;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvarel.loginpaysdk.auth.AuthInfo;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.core.AuthConfig;
import com.cyvarel.loginpaysdk.component.PicoSDKBrowser;
import com.cyvarel.loginpaysdk.net.ApiHosts;
import com.cyvarel.loginpaysdk.net.LoginRequest;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.utils.AlertUtil;
import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.NetWorkHelper;
import com.cyvarel.loginpaysdk.utils.Utility;

import java.io.UnsupportedEncodingException;

public class AuthorizeWeb extends AbsAuthorize {

    public static final String TAG = "AuthorizeWeb";
    private final Context context;

    public AuthorizeWeb(Context context) {
        this.context = context;
    }

    @Override
    public boolean authorize(int state, LoginCallback callback) {
        if (callback == null) {
            return false;
        }
        // Each value is read from the static settings at this moment, so changes made after the
        // call have no effect on this login.
        final PicoParameters picoParameters = new PicoParameters(AuthConfig.ClientSettings.appId);
        picoParameters.put("redirect_uri", AuthConfig.ClientSettings.redirectUrl);
        picoParameters.put("timestamp", System.currentTimeMillis());
        picoParameters.put("app_id", AuthConfig.ClientSettings.appId);
        picoParameters.put("scope", AuthConfig.ClientSettings.scope);
        picoParameters.put("response_type", "code");
        picoParameters.put("version", "2.0");
        picoParameters.put("state", state);
        try {
            // If encoding fails here, the exception is printed and the unsigned parameters are
            // used for the URL.
            picoParameters.setParams(Utility.validateSign(picoParameters.getParams(), "md5_key", "YOUR_MD5_KEY"));
            LogUtil.d(TAG, "WebView signature data params： " + picoParameters.encodeUrl());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = ApiHosts.BASE_URL + "/login?" + picoParameters.encodeUrl();
        if (!NetWorkHelper.hasInternetPermission(context)) {
            AlertUtil.showAlert(context, "Error", "Application requires permission to access the Internet");
        } else {
            LoginRequest loginRequest = new LoginRequest(context);
            // The app key setting is passed as the AuthInfo secret, which getAuthBundle stores
            // under "secret".
            AuthInfo authInfo = new AuthInfo(context
                    , AuthConfig.ClientSettings.appId
                    , AuthConfig.ClientSettings.redirectUrl
                    , AuthConfig.ClientSettings.scope
                    , AuthConfig.ClientSettings.appKey);
            loginRequest.setAuthInfo(authInfo);
            loginRequest.setCallback(callback);
            loginRequest.setUrl(url);
            loginRequest.setTitle("Nimbus登录");
            Bundle bundle = loginRequest.toBundle();
            Intent intent = new Intent(context, PicoSDKBrowser.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
        // Also returned when only the permission alert was shown, so true means a callback was
        // given, not that the browser opened.
        return true;
    }
}
