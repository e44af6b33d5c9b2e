/*
 * Reads this app's manifest meta-data and a package's signing certificate, and builds MD5 request
 * signatures. Lookup failures come back as an empty string rather than an exception. getSign and
 * validateSign both end in md5, which gives 32 lowercase hex digits.
 */
package com.cyvarel.loginpaysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class Utility {
    private static final String TAG = "Utility";

    public static String getAppKey(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(name) != null) {
                // Any meta-data type is turned into text, so an integer entry 5 comes back as "5";
                // a missing key or package gives "".
                return String.valueOf(metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String getSign(Context context, String packageName) {
        // A null or empty package name means this app's own package, and only its first signing
        // certificate is hashed.
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return md5(info.signatures[0].toByteArray());
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return "";
    }

    public static LinkedHashMap<String, String> validateSign(LinkedHashMap<String, String> params, String keyName,
                                                             String key) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Entries are sorted by key through a TreeMap, and each key and value is URL-encoded. So
        // b="x y", a="1&2", c="中" with md5_key=YOUR_MD5_KEY hash the text
        // a=1%262&b=x+y&c=%E4%B8%AD&md5_key=YOUR_MD5_KEY.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
        }
        // The secret pair goes last and is not URL-encoded.
        sb.append(keyName).append('=').append(key);
        // The caller's map is changed in place: the hash goes under "sign", after the existing
        // entries unless "sign" was already there.
        params.put("sign", md5(sb.toString().getBytes("UTF-8")));
        return params;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // Masking with 0xff makes each byte unsigned, so -1 prints as ff rather than a
                // negative value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
