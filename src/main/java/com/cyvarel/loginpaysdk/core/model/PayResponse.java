/*
 * Turns the data text of a pay server answer into ten string fields read through getters; nothing
 * is checked beyond the text being a JSON object.
 */
package com.cyvarel.loginpaysdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data object of a pay server answer. result_code is the order's state for a query.
 */
public class PayResponse {
    private String resultCode;
    private String appId;
    private String timestamp;
    private String charset;
    private String version;
    private String format;
    private String notifyUrl;
    private String signature;
    private String orderString;
    private String payUrl;

    /**
     * Returns null for text that is no JSON object.
     */
    public static PayResponse parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            PayResponse response = new PayResponse();
            // optString gives "" for a missing key, so absent fields read as empty strings, not
            // null.
            response.resultCode = json.optString("result_code");
            response.appId = json.optString("app_id");
            response.timestamp = json.optString("timestamp");
            response.charset = json.optString("charset");
            response.version = json.optString("version");
            response.format = json.optString("format");
            response.notifyUrl = json.optString("notify_url");
            // The JSON key "sign" fills signature.
            response.signature = json.optString("sign");
            response.orderString = json.optString("order_string");
            response.payUrl = json.optString("pay_url");
            return response;
        } catch (JSONException e) {
            // Text that is not a JSON object gives null rather than an empty response.
            return null;
        }
    }

    /**
     * PicoPayProvider.reportTo compares it with "SUCCESS", and PayBrowserActivity with
     * PaypalPayment's states.
     */
    public String getResultCode() {
        return this.resultCode;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getCharset() {
        return this.charset;
    }

    public String getVersion() {
        return this.version;
    }

    public String getFormat() {
        return this.format;
    }

    public String getNotifyUrl() {
        return this.notifyUrl;
    }

    /**
     * The sign parameter that follows the order string, as "sign=" and the URL-encoded signature.
     */
    public String getSignature() {
        return this.signature;
    }

    public String getOrderString() {
        return this.orderString;
    }

    public String getPayUrl() {
        return this.payUrl;
    }
}
