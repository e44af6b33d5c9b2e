/*
 * Holds one login result: an access token, a refresh token, an open id, an absolute expiry time
 * and an access time. It can be built from a Bundle, from a response whose "ret_code" and "data"
 * wrap the token fields, or from flat token JSON. Every path sets the expiry through setExpiresIn,
 * which turns a count of seconds into epoch milliseconds. Validity is judged only by a non-empty
 * access token, never by the expiry.
 */
package com.cyvarel.loginpaysdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessInfo {
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    public static final String KEY_OPEN_ID = "open_id";
    private String mAccessToken;
    private String mRefreshToken;
    /**
     * Absolute expiry in epoch milliseconds, not a duration; stays 0 when no usable expires_in was
     * given.
     */
    private long mExpiresTime;
    /**
     * No constructor or parse method here sets this; it changes only through setAccessTime.
     */
    private long mAccessTime;
    private String mOpenId;

    public AccessInfo() {
        mAccessToken = "";
        mRefreshToken = "";
        mOpenId = "";
        mExpiresTime = 0l;
        mAccessTime = 0l;
    }

    @Deprecated
    public AccessInfo(String json) {
        mAccessToken = "";
        mRefreshToken = "";
        mOpenId = "";
        mExpiresTime = 0l;
        mAccessTime = 0l;
        // Text with no '{' is skipped and malformed JSON is only printed, so either way the fields
        // keep their empty defaults. optString yields "" for missing keys, so no field becomes
        // null on this path.
        if (json != null && json.indexOf("{") >= 0) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                this.setAccessToken(jsonObj.optString(KEY_ACCESS_TOKEN));
                this.setExpiresIn(jsonObj.optString(KEY_EXPIRES_IN));
                this.setRefreshToken(jsonObj.optString(KEY_REFRESH_TOKEN));
                this.setOpenId(jsonObj.optString(KEY_OPEN_ID));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public AccessInfo(String token, String expires_in) {
        mRefreshToken = "";
        mOpenId = "";
        mExpiresTime = 0l;
        mAccessTime = 0l;
        mAccessToken = token;
        // Expiry is now plus seconds times 1000, so "7200" gives now + 7,200,000 ms. A null
        // expires_in leaves the expiry equal to the creation time, and a non-numeric value throws
        // NumberFormatException from parseLong.
        mExpiresTime = System.currentTimeMillis();
        if (expires_in != null) {
            mExpiresTime += Long.parseLong(expires_in) * 1000;
        }
    }

    /**
     * Falls back to defaultValue when the bundle is null or the key is absent, so the Bundle
     * parser stores "" rather than null.
     */
    private static String getString(Bundle bundle, String key, String defaultValue) {
        if (bundle != null) {
            String value = bundle.getString(key);
            if (value != null) {
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    /**
     * Returns null only for a null bundle. A missing expires_in becomes "", which setExpiresIn
     * ignores, so the expiry stays 0.
     */
    public static AccessInfo parseAccessToken(Bundle bundle) {
        if (bundle != null) {
            LogUtil.i("bundle", bundle.toString());
            AccessInfo token = new AccessInfo();
            token.setAccessToken(getString(bundle, KEY_ACCESS_TOKEN, ""));
            token.setExpiresIn(getString(bundle, KEY_EXPIRES_IN, ""));
            token.setRefreshToken(getString(bundle, KEY_REFRESH_TOKEN, ""));
            token.setOpenId(getString(bundle, KEY_OPEN_ID, ""));
            return token;
        } else {
            return null;
        }
    }

    public static AccessInfo parseAccessToken(String json) {
        if (!TextUtils.isEmpty(json) && json.indexOf("{") >= 0) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                // getInt throws JSONException when ret_code is absent or not a number. That
                // exception, like a missing "data" object, is caught below and the method returns
                // null.
                int retCode = jsonObj.getInt("ret_code");
                // Only ret_code 0 yields a token. Any other code logs ret_msg and returns null.
                if (retCode == 0) {
                    JSONObject result = jsonObj.getJSONObject("data");
                    AccessInfo token = new AccessInfo();
                    token.setAccessToken(result.optString(KEY_ACCESS_TOKEN));
                    token.setExpiresIn(result.optString(KEY_EXPIRES_IN));
                    token.setRefreshToken(result.optString(KEY_REFRESH_TOKEN));
                    token.setOpenId(result.optString(KEY_OPEN_ID));
                    return token;
                } else {
                    LogUtil.i("AccessInfo", jsonObj.optString("ret_msg"));
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the token fields straight from the top-level object, with no ret_code or "data"
     * wrapper.
     */
    public static AccessInfo parseAccessTokenForUnity(String json) {
        if (!TextUtils.isEmpty(json) && json.indexOf("{") >= 0) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                AccessInfo token = new AccessInfo();
                token.setAccessToken(jsonObj.optString(KEY_ACCESS_TOKEN));
                token.setExpiresIn(jsonObj.optString(KEY_EXPIRES_IN));
                token.setRefreshToken(jsonObj.optString(KEY_REFRESH_TOKEN));
                token.setOpenId(jsonObj.optString(KEY_OPEN_ID));
                return token;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public long getAccessTime() {
        return mAccessTime;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * An expired token still counts as valid here, as long as the string is non-empty.
     */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken);
    }

    public void setAccessTime(long accessTime) {
        mAccessTime = accessTime;
    }

    public void setAccessToken(String token) {
        mAccessToken = token;
    }

    public void setExpiresIn(String expiresIn) {
        // Empty or "0" leaves any earlier expiry untouched. "3600" read at now = 1,000,000 ms
        // gives 4,600,000. Non-numeric text throws NumberFormatException.
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            this.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        }

    }

    public void setExpiresTime(long expiresTime) {
        mExpiresTime = expiresTime;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }
}
