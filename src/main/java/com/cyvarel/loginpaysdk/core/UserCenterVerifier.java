/*
 * Finds an installed package that identifies itself as a user-center app and reports the API level
 * it supports. Two sources are consulted: a content provider at a fixed URI, and every service
 * that answers a fixed intent action, whose package assets hold a JSON config. A candidate counts
 * only if PackageVerifier.isVerified accepts its package name. getUserCenterInfo merges the two
 * results. Any exception on either path is caught and turns into a null result rather than
 * propagating.
 */
package com.cyvarel.loginpaysdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvarel.loginpaysdk.utils.LogUtil;
import com.cyvarel.loginpaysdk.utils.PackageVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class UserCenterVerifier {
    private static final String ACTION_SDK_IDENTITY = "com.cyvarel.action.sdkidentity";
    private static final String CONFIG_ASSET_NAME = "pico_for_sdk.json";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_SUPPORT_API = "support_api";
    public static final String TAG = "UserCenterVerify";
    private static final String PROVIDER_URI = "content://com.cyvarel.sdkprovider/sdk/query";

    /**
     * Its setters are private, so only the verifier fills it. isAvailable needs a non-empty
     * package and supportApi above zero, so -1 from a missing JSON key or 0 from a provider row
     * without a value both count as unavailable.
     */
    public static class UserCenterInfo {
        private String packageName;
        private int supportApi;

        private void setSupportApi(int supportApi) {
            this.supportApi = supportApi;
        }

        private void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public int getSupportApi() {
            return this.supportApi;
        }

        public boolean isAvailable() {
            return !TextUtils.isEmpty(this.packageName) && this.supportApi > 0;
        }

        @Override
        public String toString() {
            return "UserCenterInfo: PackageName = " + this.packageName + ", supportApi = " + this.supportApi;
        }
    }

    /**
     * Returns null for an empty name, a missing or empty asset, a package that fails verification,
     * or any exception such as unparsable JSON. Otherwise it returns the package with its
     * support_api value.
     */
    private UserCenterInfo parseUserCenterInfoByAsset(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            LogUtil.i(TAG, "parseUserCenterInfoByAsset packageName :" + packageName);
            // No code is loaded, only the package's resources and assets.
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            LogUtil.i(TAG, "parseUserCenterInfoByAsset PicoContext :" + packageContext);
            byte[] buffer = new byte[4096];
            AssetManager assets = packageContext.getAssets();
            LogUtil.i(TAG, "assets :" + assets);
            // Throws if the package has no such asset; the catch turns that into null before
            // verification ever runs.
            inputStream = assets.open(CONFIG_ASSET_NAME);
            StringBuilder sb = new StringBuilder();
            LogUtil.i(TAG, "is :" + inputStream);
            while (true) {
                // Reads in 4096-byte chunks until end of stream, decoding each chunk separately
                // and appending it.
                int read = inputStream.read(buffer, 0, 4096);
                if (read == -1) {
                    break;
                }
                sb.append(new String(buffer, 0, read));
            }
            if (TextUtils.isEmpty(sb.toString())) {
                return null;
            } else if (!PackageVerifier.isVerified(context, packageName)) {
                return null;
            } else {
                LogUtil.i(TAG, "parseUserCenterInfoByAsset sbContent :" + sb.toString());
                // For {"support_api":3} this yields 3; if the key is absent, optInt falls back to
                // -1.
                int supportApi = new JSONObject(sb.toString()).optInt(KEY_SUPPORT_API, -1);
                LogUtil.i(TAG, "parseUserCenterInfoByAsset supportApi :" + supportApi);
                UserCenterInfo userCenterInfo = new UserCenterInfo();
                userCenterInfo.setPackageName(packageName);
                userCenterInfo.setSupportApi(supportApi);
                return userCenterInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit path, including the early returns and the catch.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Returns null when no service resolves for the action or when none of their packages passes
     * parseUserCenterInfoByAsset.
     */
    private UserCenterInfo getUserCenterInfoFromService(Context context) {
        Intent intent = new Intent(ACTION_SDK_IDENTITY);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
        UserCenterInfo userCenterInfo = null;
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            // Each service with a package name that verifies replaces the previous result, so the
            // last verified one decides the outcome.
            for (ResolveInfo resolveInfo : resolveInfos) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                // Skips entries that lack service or application info, or that have an empty
                // package name.
                if (!(serviceInfo == null || serviceInfo.applicationInfo == null || TextUtils.isEmpty(resolveInfo.serviceInfo.applicationInfo.packageName))) {
                    UserCenterInfo info = parseUserCenterInfoByAsset(context, resolveInfo.serviceInfo.applicationInfo.packageName);
                    if (info != null) {
                        userCenterInfo = info;
                    }
                }
            }
        }
        return userCenterInfo;
    }

    private UserCenterInfo queryUserCenterInfoFromProvider(Context context) {
        String message;
        LogUtil.i(TAG, "查询Provider");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(PROVIDER_URI), null, null, null, null);
            LogUtil.i(TAG, "查询provider cursor:" + cursor);
            String packageName = null;
            int supportApi = 0;
            // With a null or empty cursor, packageName stays null and the method returns null
            // below.
            if (cursor == null || cursor.getCount() <= 0) {
                message = "cursor 为空";
            } else {
                // Every row overwrites supportApi and packageName, so only the last row's values
                // are used.
                while (cursor.moveToNext()) {
                    // Columns are looked up by name on each row; a failure here is absorbed by the
                    // catch and yields null.
                    supportApi = cursor.getInt(cursor.getColumnIndex(KEY_SUPPORT_API));
                    packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE));
                }
                LogUtil.i(TAG, "supportApi :" + supportApi);
                message = "packageName :" + packageName;
            }
            LogUtil.i(TAG, message);
            // A verified package with supportApi left at 0 is still returned, but its isAvailable
            // reports false.
            if (TextUtils.isEmpty(packageName) || !PackageVerifier.isVerified(context, packageName)) {
                return null;
            }
            LogUtil.i(TAG, "验证包名通过");
            UserCenterInfo userCenterInfo = new UserCenterInfo();
            userCenterInfo.setPackageName(packageName);
            userCenterInfo.setSupportApi(supportApi);
            return userCenterInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                // Closed on every path, so the cursor is never leaked by the early returns.
                cursor.close();
            }
        }
    }

    /**
     * Queries the provider first and then the services, on every call. Example: provider 2 and
     * service 3 returns the service result; provider 3 and service 3 returns the provider result.
     * If only one side is non-null, that side is returned; null means neither found a verified
     * package.
     */
    public UserCenterInfo getUserCenterInfo(Context context) {
        UserCenterInfo providerInfo = queryUserCenterInfoFromProvider(context);
        UserCenterInfo serviceInfo = getUserCenterInfoFromService(context);
        if (providerInfo != null && serviceInfo != null) {
            // The provider result wins unless the service reports a higher API level
            if (providerInfo.getSupportApi() < serviceInfo.getSupportApi()) {
                providerInfo = serviceInfo;
            }
            return providerInfo;
        } else if (providerInfo != null) {
            return providerInfo;
        } else {
            if (serviceInfo != null) {
                return serviceInfo;
            }
            return null;
        }
    }
}
