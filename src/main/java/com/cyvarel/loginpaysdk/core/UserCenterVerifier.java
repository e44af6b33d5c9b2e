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

/**
 * Finds the user-center app in two ways: through a content provider and through services answering
 * ACTION_SDK_IDENTITY. A result from either source is kept only if PackageVerifier accepts its
 * package.
 */
public class UserCenterVerifier {
    private static final String ACTION_SDK_IDENTITY = "com.cyvarel.action.sdkidentity";
    private static final String CONFIG_ASSET_NAME = "pico_for_sdk.json";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_SUPPORT_API = "support_api";
    public static final String TAG = "UserCenterVerify";
    private static final String PROVIDER_URI = "content://com.cyvarel.sdkprovider/sdk/query";

    public static class UserCenterInfo {
        private String packageName;
        private int supportApi;

        private void setSupportApi(int i) {
            this.supportApi = i;
        }

        private void setPackageName(String str) {
            this.packageName = str;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public int getSupportApi() {
            return this.supportApi;
        }

        /**
         * A missing or non-numeric support_api in the asset gives -1, so such an entry reports
         * unavailable.
         */
        public boolean isAvailable() {
            return (TextUtils.isEmpty(this.packageName) || this.supportApi <= 0) ? false : true;
        }

        @Override
        public String toString() {
            return "UserCenterInfo: PackageName = " + this.packageName + ", supportApi = " + this.supportApi;
        }
    }

    /**
     * Reads pico_for_sdk.json from the named package's assets. Returns null for an empty name, an
     * empty file, a package that fails verification, or any exception. The stream is closed in
     * every case.
     */
    private UserCenterInfo parseUserCenterInfoByAsset(Context context, String str) {
        String str2 = TAG;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            LogUtil.i(str2, "parseUserCenterInfoByAsset packageName :" + str);
            // 2 is Context.CONTEXT_IGNORE_SECURITY. No code is loaded, only the package's
            // resources and assets.
            Context createPackageContext = context.createPackageContext(str, 2);
            LogUtil.i(str2, "parseUserCenterInfoByAsset PicoContext :" + createPackageContext);
            byte[] bArr = new byte[4096];
            AssetManager assets = createPackageContext.getAssets();
            LogUtil.i(str2, "assets :" + assets);
            inputStream = assets.open(CONFIG_ASSET_NAME);
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            sb2.append("is :");
            sb2.append(inputStream);
            LogUtil.i(str2, sb2.toString());
            while (true) {
                int read = inputStream.read(bArr, 0, 4096);
                if (read == -1) {
                    break;
                }
                sb.append(new String(bArr, 0, read));
            }
            if (TextUtils.isEmpty(sb.toString())) {
                return null;
            } else if (!PackageVerifier.isVerified(context, str)) {
                return null;
            } else {
                LogUtil.i(str2, "parseUserCenterInfoByAsset sbContent :" + sb.toString());
                int optInt = new JSONObject(sb.toString()).optInt(KEY_SUPPORT_API, -1);
                LogUtil.i(str2, "parseUserCenterInfoByAsset supportApi :" + optInt);
                UserCenterInfo userCenterInfo = new UserCenterInfo();
                userCenterInfo.setPackageName(str);
                userCenterInfo.setSupportApi(optInt);
                return userCenterInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    LogUtil.e(str2, e2.getMessage());
                }
            }
        }
    }

    private UserCenterInfo getUserCenterInfoFromService(Context context) {
        Intent intent = new Intent(ACTION_SDK_IDENTITY);
        intent.addCategory("android.intent.category.DEFAULT");
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
        UserCenterInfo userCenterInfo = null;
        if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
            // Each service with a package name that verifies replaces the previous result, so the
            // last verified one decides the outcome.
            for (ResolveInfo resolveInfo : queryIntentServices) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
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
        String str;
        String str2 = TAG;
        LogUtil.i(str2, "查询Provider");
        Cursor query = null;
        try {
            query = context.getContentResolver().query(Uri.parse(PROVIDER_URI), null, null, null, null);
            LogUtil.i(str2, "查询provider cursor:" + query);
            String str3 = null;
            int i = 0;
            // With a null or empty cursor, str3 stays null and the method returns null below.
            if (query == null || query.getCount() <= 0) {
                str = "cursor 为空";
            } else {
                // Every row overwrites i and str3, so only the last row's values are used.
                while (query.moveToNext()) {
                    i = query.getInt(query.getColumnIndex(KEY_SUPPORT_API));
                    str3 = query.getString(query.getColumnIndex(KEY_PACKAGE));
                }
                LogUtil.i(str2, "supportApi :" + i);
                str = "packageName :" + str3;
            }
            LogUtil.i(str2, str);
            if (TextUtils.isEmpty(str3) || !PackageVerifier.isVerified(context, str3)) {
                return null;
            }
            LogUtil.i(str2, "验证包名通过");
            UserCenterInfo userCenterInfo = new UserCenterInfo();
            userCenterInfo.setPackageName(str3);
            userCenterInfo.setSupportApi(i);
            return userCenterInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Both sources are queried on every call. If both give a result, the higher supportApi wins,
     * and a tie keeps the provider result. Returns null when neither source yields a result.
     */
    public UserCenterInfo getUserCenterInfo(Context context) {
        UserCenterInfo queryUserCenterInfoFromProvider = queryUserCenterInfoFromProvider(context);
        UserCenterInfo userCenterInfoFromService = getUserCenterInfoFromService(context);
        boolean z = queryUserCenterInfoFromProvider != null;
        boolean z2 = userCenterInfoFromService != null;
        if (z && z2) {
            // The provider result wins unless the service reports a higher API level
            if (queryUserCenterInfoFromProvider.getSupportApi() < userCenterInfoFromService.getSupportApi()) {
                queryUserCenterInfoFromProvider = userCenterInfoFromService;
            }
            return queryUserCenterInfoFromProvider;
        } else if (z) {
            return queryUserCenterInfoFromProvider;
        } else {
            if (z2) {
                return userCenterInfoFromService;
            }
            return null;
        }
    }
}
