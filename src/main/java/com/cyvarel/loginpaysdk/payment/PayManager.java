/*
 * Singleton entry point that routes payment requests to one provider per payment type. init must
 * run first: it stores the application context, registers the activity tracker and sets up network
 * callbacks. pay and getSupportTypes throw IllegalArgumentException until it has. The allowed
 * types depend on region and environment checks in PayEnvironment. pay rejects any type outside
 * that set with error code "14001" through the callback, before looking up the provider in the
 * static map.
 */
package com.cyvarel.loginpaysdk.payment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cyvarel.loginpaysdk.core.NetworkManager;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.payment.alipay.AliPayProvider;
import com.cyvarel.loginpaysdk.payment.alivr.AlivrCallbackHandler;
import com.cyvarel.loginpaysdk.payment.alivr.AlivrPayProvider;
import com.cyvarel.loginpaysdk.payment.env.PayEnvironment;
import com.cyvarel.loginpaysdk.paypal.PaypalPayment;
import com.cyvarel.loginpaysdk.payment.pico.PicoPayProvider;
import com.cyvarel.loginpaysdk.payment.provider.PayProvider;
import com.cyvarel.loginpaysdk.payment.wechat.WxPayProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayManager {
    /**
     * Filled once in the static block and shared by every caller. ALI has a provider here, but
     * getSupportTypes never lists ALI, so pay reports it as unsupported.
     */
    private static final Map<PayType, PayProvider> PAY_HANDLERS;
    private static final String TAG = "PayManager";
    public static final String SERVER_NETWORK_ERROR = "SERVER_NETWORK_ERROR";
    public static final String ALIVR_PAY_FAILURE = "ALIVR_PAY_FAILURE";
    public static final String ALIVR_PAY_CANCEL = "ALIVR_PAY_CANNEL";
    public static final String PAYPAL_PAY_CANCEL = "AYPAL_PAY_CANNEL";
    public Context context;
    /**
     * These arrays back the lists that getSupportTypes returns through Arrays.asList. Those lists
     * are fixed-size views, so callers cannot add or remove types.
     */
    private PayType[] alivrPicoTypes = {PayType.ALIVR, PayType.PICO};
    private PayType[] paypalPicoTypes = {PayType.PAYPAL, PayType.PICO};
    private PayType[] paypalFallbackTypes = {PayType.PAYPAL, PayType.PICO};
    private PayType[] alivrWxPicoTypes = {PayType.ALIVR, PayType.WX, PayType.PICO};
    private ActivityLifecycleTracker lifecycleTracker = new ActivityLifecycleTracker();

    public enum PayType {
        PICO,
        ALI,
        ALIVR,
        WX,
        PAYPAL
    }

    private static class SingletonHolder {
        /**
         * Created when getInstance first touches the holder; JVM class initialization makes this
         * lazy and thread-safe.
         */
        private static final PayManager INSTANCE = new PayManager();
    }

    static {
        PAY_HANDLERS = new HashMap<>();
        PAY_HANDLERS.put(PayType.ALIVR, new AlivrPayProvider());
        PAY_HANDLERS.put(PayType.PICO, new PicoPayProvider());
        PAY_HANDLERS.put(PayType.ALI, new AliPayProvider());
        PAY_HANDLERS.put(PayType.WX, new WxPayProvider());
        PAY_HANDLERS.put(PayType.PAYPAL, new PaypalPayment());
    }

    private boolean isSupported(PayType payType){
        // getSupportTypes repeats checkInitialized, so this also throws before init.
        List<PayType> supportTypes = getSupportTypes();
        return supportTypes != null && supportTypes.contains(payType);
    }

    public static PayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void checkInitialized() {
        // context is set only by init, so a null here means init has not run.
        if (this.context == null) {
            throw new IllegalArgumentException("Use PvrPay,you must call #init() method first");
        }
    }

    public Activity getCurrentActivity() {
        // Returns whatever the tracker registered in init last stored.
        return this.lifecycleTracker.currentActivity;
    }

    public PayProvider getHandler(PayType payType) {
        return PAY_HANDLERS.get(payType);
    }

    /**
     * Calling init again registers the same tracker with the Application again and adds another
     * pair of network callbacks.
     */
    public void init(Application application) {
        this.context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this.lifecycleTracker);
        NetworkManager.registerNetworkCallback(this.context);
    }

    /**
     * Synchronized on the singleton, so concurrent calls run one at a time, including the
     * provider's pay call. A null callback is allowed; errors are then only logged.
     */
    public synchronized void pay(PayType payType, PayOrder payOrder, PayCallback payCallback) {
        checkInitialized();
        if (payType == null) {
            throw new IllegalArgumentException("call #pay method,payType must not be null");
        }
        Log.i(TAG, "pay: type=" + payType.name());
        if (!isSupported(payType)) {
            Log.w(TAG, "pay: nonsupport pay Type !!! please call #getSupportType get types that support");
            if (payCallback != null) {
                payCallback.onError(payType, "14001", "nonsupport pay Type !!!");
            }
            return;
        }
        PayProvider payProvider = PAY_HANDLERS.get(payType);
        if (payProvider == null) {
            Log.w(TAG, "pay: there is no this way of " + payType.name());
            if (payCallback != null) {
                payCallback.onError(payType, "14001", "nonsupport pay Type !!");
            }
        } else {
            payProvider.pay(payOrder, payCallback);
        }
    }

    /**
     * Forwards straight to AlivrCallbackHandler with no initialization check.
     */
    public void dispatchEvent(String method, Bundle bundle) {
        AlivrCallbackHandler.handle(method, bundle);
    }

    public List<PayType> getSupportTypes() {
        checkInitialized();
        // Overseas with ALIVR available gives ALIVR and PICO. Overseas without it gives PAYPAL and
        // PICO from either PayPal array. Outside overseas regions it gives ALIVR, WX and PICO.
        if (PayEnvironment.isOverseasRegion()) {
            if (PayEnvironment.isAlivrSupported(this.context)) {
                return Arrays.asList(this.alivrPicoTypes);
            }
            return PayEnvironment.useFallbackTypes(this.context) ? Arrays.asList(this.paypalFallbackTypes) : Arrays.asList(this.paypalPicoTypes);
        }
        return Arrays.asList(this.alivrWxPicoTypes);
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private PayManager() {
    }
}
