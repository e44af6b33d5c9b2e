/*
 * onCreate claims the callback that LoginRequest holds for the Bundle's key, reads the redirect
 * URL from the AuthInfo bundle and loads the sign-in URL. Only URLs beginning with the redirect
 * URL are taken away from the WebView, and back reports a cancel.
 */
package com.cyvarel.loginpaysdk.component;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvarel.loginpaysdk.auth.AuthInfo;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.net.LoginRequest;
import com.cyvarel.loginpaysdk.utils.LogUtil;

/**
 * Shows the sign-in page. When the page sends the WebView to the redirect URL, the query of that
 * URL goes to the request's callback and the browser closes.
 */
public class PicoSDKBrowser extends Activity {
    private static final String TAG = "PicoSDKBrowser";
    private LoginCallback mCallback;
    private String mRedirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // takeCallback removes the entry, so from here on this activity alone holds the callback.
        mCallback = LoginRequest.takeCallback(extras.getString(LoginRequest.KEY_LISTENER));
        mRedirectUrl = AuthInfo.parseBundleData(this, extras.getBundle(LoginRequest.KEY_AUTHINFO)).getRedirectUrl();
        setTitle(extras.getString(LoginRequest.KEY_TITLE));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(mRedirectUrl)) {
                    return false;
                }
                handleRedirect(url);
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(extras.getString(LoginRequest.KEY_URL));
    }

    private void handleRedirect(String url) {
        LogUtil.d(TAG, "redirect: " + url);
        Uri uri = Uri.parse(url);
        Bundle values = new Bundle();
        // Each query parameter becomes a string entry; for a repeated name, getQueryParameter
        // gives the first value.
        for (String name : uri.getQueryParameterNames()) {
            values.putString(name, uri.getQueryParameter(name));
        }
        // An error parameter makes the result an error, whatever else the query holds.
        if (values.containsKey("error")) {
            mCallback.onError(values.getString("error"));
        } else {
            mCallback.onComplete(values);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The callback hears the cancel before the activity finishes.
        mCallback.onCancel();
        super.onBackPressed();
    }
}
