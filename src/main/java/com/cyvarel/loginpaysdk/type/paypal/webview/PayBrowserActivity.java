/*
 * The outcome is checked from finish, so every finish call, from back or from elsewhere, posts a
 * query for outTradeNo. The answer becomes a state: SUCCESS or FINISHED gives onSuccess, NOTPAY
 * gives a PAYPAL_PAY_CANCEL failure, and any other state or server code gives a failure carrying
 * that value.
 */
package com.cyvarel.loginpaysdk.type.paypal.webview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvarel.loginpaysdk.core.model.PayResponse;
import com.cyvarel.loginpaysdk.pay.PaySdkCallBack;
import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.paypal.PaypalPayment;

/**
 * Shows the PayPal page of key_url. When it closes, the server tells the state of outTradeNo and
 * the PayPal payment's callback hears the outcome.
 */
public class PayBrowserActivity extends Activity {
    private static final String TAG = "PayBrowserActivity";
    private String outTradeNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The starter must set outTradeNo; it is the order number queried on close.
        this.outTradeNo = getIntent().getStringExtra("outTradeNo");
        webView.loadUrl(getIntent().getStringExtra("key_url"));
    }

    @Override
    public void onBackPressed() {
        // Back closes the page, even where it is the root of its task.
        finish();
    }

    @Override
    public void finish() {
        // The query answers after the activity is gone, so report works from static state and
        // PayManager alone.
        super.finish();
        Log.i(TAG, "finish: query " + this.outTradeNo);
        PicoPay.getInstance(PayManager.getInstance().context).queryOrder(this.outTradeNo, new PaySdkCallBack() {
            @Override
            public void callback(String code, String msg) {
                // Only ret_code 17000 has its data parsed for result_code; any other code is
                // itself the state.
                report("17000".equals(code) ? PayResponse.parse(msg).getResultCode() : code);
            }

            @Override
            public void exceptionCallBack(String exception) {
                Log.e(TAG, "exceptionCallBack: " + exception);
                // A network failure falls through to the last branch, with SERVER_NETWORK_ERROR as
                // both code and message.
                report(PayManager.SERVER_NETWORK_ERROR);
            }
        });
    }

    private static void report(String state) {
        Log.i(TAG, "state: " + state);
        PaypalPayment payment = (PaypalPayment) PayManager.getInstance().getHandler(PayManager.PayType.PAYPAL);
        // An empty reference means the outcome is dropped.
        PayCallback callback = payment.callbackRef.get();
        if (callback == null) {
            return;
        }
        if (PaypalPayment.SUCCESS.equals(state) || PaypalPayment.FINISHED.equals(state)) {
            callback.onSuccess();
        } else if (PaypalPayment.NOTPAY.equals(state)) {
            callback.onFailure(PayManager.PayType.PAYPAL, PayManager.PAYPAL_PAY_CANCEL, PayManager.PAYPAL_PAY_CANCEL);
        } else {
            // The state is passed as both code and message.
            callback.onFailure(PayManager.PayType.PAYPAL, state, state);
        }
    }
}
