/*
 * Builds Alipay order parameters as an ordered map of the common fields, and turns such a map into
 * a query string.
 */
package com.cyvarel.loginpaysdk.alipay;

import com.cyvarel.loginpaysdk.net.PicoParameters;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfoUtil {
    /**
     * The order's common parameters in order, under their Alipay names.
     */
    public static Map<String, String> buildOrderParamMap(String appId, String timestamp, String charset, String version, String format, String notifyUrl, boolean rsa2) {
        // LinkedHashMap keeps insertion order, so the encoded string lists the fields in the order
        // they are put here.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("app_id", appId);
        map.put("timestamp", timestamp);
        map.put("charset", charset);
        map.put("version", version);
        map.put("format", format);
        map.put("notify_url", notifyUrl);
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return map;
    }

    /**
     * name=URL-encoded value, joined by &.
     */
    public static String buildOrderParam(Map<String, String> map) {
        PicoParameters params = new PicoParameters(null);
        // A LinkedHashMap copy keeps the caller's order and gives PicoParameters its own map; the
        // null app id is never used by encodeUrl.
        params.setParams(new LinkedHashMap<>(map));
        return params.encodeUrl();
    }
}
