/*
 * Holds one client whose context is the last one passed to getInstance, and post reads the app id
 * through that context. Each order call sends app_id, business_order, subject, amount and ip in
 * that order, while queryOrder sends no subject or amount. Every call starts a new thread, and the
 * callback hears either callback with ret_code and data, or exceptionCallBack with the exception's
 * text.
 */
package com.cyvarel.loginpaysdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvarel.loginpaysdk.core.NetworkManager;
import com.cyvarel.loginpaysdk.net.ApiHosts;
import com.cyvarel.loginpaysdk.net.PicoParameters;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.utils.Utility;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The pay server's client. Each call posts a form to ApiHosts.BASE_URL + "/pay/" + kind on a
 * background thread and answers on the main thread with the server's ret_code and data.
 */
public class PicoPay {
    private static final String TAG = "PicoPay";
    private static PicoPay instance;
    private Context context;

    private PicoPay() {
    }

    public static synchronized PicoPay getInstance(Context context) {
        if (instance == null) {
            instance = new PicoPay();
        }
        // The context is replaced on every call, even when the instance already exists.
        instance.context = context;
        return instance;
    }

    public void alivrOrder(PayOrder order, PaySdkCallBack callBack) {
        post("alivr", order.getBusinessOrder(), order, callBack);
    }

    public void paypalOrder(PayOrder order, PaySdkCallBack callBack) {
        post("paypal", order.getBusinessOrder(), order, callBack);
    }

    public void picoOrder(PayOrder order, PaySdkCallBack callBack) {
        post("pico", order.getBusinessOrder(), order, callBack);
    }

    public void wxOrder(PayOrder order, PaySdkCallBack callBack) {
        post("wx", order.getBusinessOrder(), order, callBack);
    }

    /**
     * Asks the server for the state of the order with this business order number.
     */
    public void queryOrder(String businessOrder, PaySdkCallBack callBack) {
        post("query", businessOrder, null, callBack);
    }

    private void post(final String kind, String businessOrder, PayOrder order, final PaySdkCallBack callBack) {
        String appId = Utility.getAppKey(this.context, "pico_app_id");
        final PicoParameters params = new PicoParameters(appId);
        params.put("app_id", appId);
        params.put("business_order", businessOrder);
        // Only order calls carry subject and amount; queryOrder passes null.
        if (order != null) {
            params.put("subject", order.getSubject());
            params.put("amount", order.getAmount());
        }
        params.put("ip", NetworkManager.getIp());
        // The handler is bound to the main looper whatever thread calls post.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ApiHosts.BASE_URL + "/pay/" + kind).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(params.encodeUrl().getBytes("UTF-8"));
                    out.close();
                    // For an HTTP error status, getInputStream throws, so the answer goes to
                    // exceptionCallBack.
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Reads in 4 KB chunks until the end of the stream.
                    for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                        answer.write(buffer, 0, read);
                    }
                    in.close();
                    connection.disconnect();
                    // The body must be a JSON object; otherwise a JSONException also ends in
                    // exceptionCallBack.
                    JSONObject json = new JSONObject(answer.toString("UTF-8"));
                    // Missing fields give empty strings rather than an exception.
                    final String code = json.optString("ret_code");
                    // An object under data comes out as its JSON text, which PayResponse.parse
                    // reads.
                    final String data = json.optString("data");
                    Log.i(TAG, kind + ": " + code + "," + json.optString("ret_msg"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callback(code, data);
                        }
                    });
                } catch (final Exception e) {
                    Log.e(TAG, kind + ": " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.exceptionCallBack(e.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
