/*
 * Starts a browser login for one AuthInfo. It builds timestamped, signed query parameters, forms
 * the URL from ApiHosts.BASE_URL plus "/login", and opens PicoSDKBrowser with a LoginRequest
 * bundle. That bundle carries the auth info, callback, URL and title. Without internet permission
 * it only shows an alert and launches nothing.
 */
package com.cyvarel.loginpaysdk.auth.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvarel.loginpaysdk.auth.AuthInfo;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.component.PicoSDKBrowser;
import com.cyvarel.loginpaysdk.net.ApiHosts;
import com.cyvarel.loginpaysdk.net.LoginRequest;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.utils.AlertUtil;
import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.NetWorkHelper;
import com.cyvarel.loginpaysdk.utils.Utility;

import java.io.UnsupportedEncodingException;

class SsoAuthHandler {
    private static final String TAG = "PicoAuthHandler";
    private AuthInfo authInfo;
    private Context context;

    public SsoAuthHandler(Context context, AuthInfo authInfo) {
        this.context = context;
        this.authInfo = authInfo;
    }

    private void startWebLogin(LoginCallback callback, int state) {
        // A null callback returns silently, so no activity starts and no alert is shown.
        if (callback == null) {
            return;
        }
        final PicoParameters picoParameters = new PicoParameters(this.authInfo.getAppId());
        picoParameters.put("redirect_uri", this.authInfo.getRedirectUrl());
        // The millisecond timestamp changes on each call, so each login URL and its signature
        // differ.
        picoParameters.put("timestamp", System.currentTimeMillis());
        picoParameters.put("app_id", this.authInfo.getAppId());
        picoParameters.put("scope", this.authInfo.getScope());
        picoParameters.put("response_type", "code");
        picoParameters.put("version", "2.0");
        picoParameters.put("state", state);
        try {
            // Utility.validateSign returns a new parameter set that replaces the old one. If
            // encoding fails, the exception is printed and the parameters stay as they were before
            // signing.
            picoParameters.setParams(Utility.validateSign(picoParameters.getParams(), "md5_key", "YOUR_MD5_KEY"));
            LogUtil.d(TAG, "WebView signature data params： " + picoParameters.encodeUrl());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // encodeUrl runs after signing, so the URL carries the signed parameters.
        String url = ApiHosts.BASE_URL + "/login?" + picoParameters.encodeUrl();
        if (!NetWorkHelper.hasInternetPermission(context)) {
            AlertUtil.showAlert(context, "Error", "Application requires permission to access the Internet");
        } else {
            LoginRequest loginRequest = new LoginRequest(context);
            loginRequest.setAuthInfo(this.authInfo);
            loginRequest.setCallback(callback);
            loginRequest.setUrl(url);
            loginRequest.setTitle("Nimbus登录");
            Bundle bundle = loginRequest.toBundle();
            Intent intent = new Intent(context, PicoSDKBrowser.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    public AuthInfo getAuthInfo() {
        return this.authInfo;
    }

    public void login(LoginCallback listener) {
        // Uses state 1 when no state is passed.
        this.login(listener, 1);
    }

    public void login(LoginCallback listener, int state) {
        this.startWebLogin(listener, state);
    }
}
