/*
 * Provides PayPal payment. pay stores the order and a weak reference to the caller's callback,
 * then asks PicoPay to create a PayPal order, with a PaypalCallback to handle the reply. On
 * success, PaypalCallback calls openBrowser. openBrowser starts PayBrowserActivity with the pay
 * URL and the business order number, on a specific display when DisplayUtils returns one.
 */
package com.cyvarel.loginpaysdk.paypal;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.payment.provider.PayProvider;
import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayBrowserActivity;
import com.cyvarel.loginpaysdk.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class PaypalPayment implements PayProvider {
    public static final String NOTPAY = "NOTPAY";
    public static final String REFUND = "REFUND";
    public static final String TAG = "PaypalPayment";
    public static final String SUCCESS = "SUCCESS";
    public static final String CLOSED = "CLOSED";
    public static final String REVOKED = "REVOKED";
    public static final String FINISHED = "FINISHED";
    public static final String PAYERROR = "PAYERROR";
    /**
     * A weak reference does not keep the callback reachable. PaypalCallback holds its own strong
     * reference for the order request.
     */
    public WeakReference<PayCallback> callbackRef;
    private PayOrder order;

    void openBrowser(Context context, String url, PayOrder order) {
        Intent intent = new Intent(context, PayBrowserActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("outTradeNo", order.getBusinessOrder());
        // Android requires the new-task flag when startActivity is called from a non-Activity
        // context, such as the one PaypalCallback passes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = DisplayUtils.getDisplayId(context);
        // An id of -1 means there is no display to target, so the activity is started without
        // launch options.
        if (id != -1) {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setLaunchDisplayId(id);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
        Log.i(TAG, "open paypal browser activity");
    }

    @Override // com.cyvarel.loginpaysdk.payment.provider.PayProvider
    public void pay(PayOrder order, PayCallback callback) {
        // Each call overwrites the previous order and callback reference.
        this.order = order;
        this.callbackRef = new WeakReference<>(callback);
        PicoPay.getInstance(PayManager.getInstance().context).paypalOrder(this.order, new PaypalCallback(this, order, callback));
    }
}
