/*
 * Keeps request parameters in insertion order and writes them as a URL-encoded name=value string;
 * the app id given to the constructor is held, but encodeUrl doesn't use it.
 */
package com.cyvarel.loginpaysdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class PicoParameters {
    private final String mAppId;
    private LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    public PicoParameters(String appId) {
        this.mAppId = appId;
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    public void put(String key, long value) {
        mParams.put(key, String.valueOf(value));
    }

    public LinkedHashMap<String, String> getParams() {
        return mParams;
    }

    /**
     * Takes the given map itself, not a copy.
     */
    public void setParams(LinkedHashMap<String, String> params) {
        this.mParams = params;
    }

    public String encodeUrl() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Both sides are UTF-8 form-encoded: a subject of "Sword & Shield" becomes
                // subject=Sword+%26+Shield.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always provides UTF-8, so this path is not expected; if taken, it would return
            // what was built so far.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
