/*
 * Overseas means the default locale's country is not CN; Alipay VR needs the first configuration
 * locale's language to be "zh"; fallback types apply when that locale has no country. The first
 * check reads the JVM default, the others read the resources.
 */
package com.cyvarel.loginpaysdk.payment.env;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Decides from the locales which pay types PayManager offers.
 */
public class PayEnvironment {
    public static boolean isOverseasRegion() {
        return !"CN".equals(Locale.getDefault().getCountry());
    }

    public static boolean isAlivrSupported(Context context) {
        return Locale.CHINESE.getLanguage().equals(getLocale(context).getLanguage());
    }

    public static boolean useFallbackTypes(Context context) {
        return TextUtils.isEmpty(getLocale(context).getCountry());
    }

    private static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
