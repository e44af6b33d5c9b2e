package com.cyvarel.loginpaysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The user center ships with the headset's system, so only a package installed as a system app
 * is accepted.
 */
public class PackageVerifier {
    private static final String TAG = "PackageVerifier";

    public static boolean isVerified(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "not installed: " + packageName);
            return false;
        }
    }
}
