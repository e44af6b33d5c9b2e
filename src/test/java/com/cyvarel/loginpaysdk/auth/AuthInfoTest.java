/*
 * Checks that AuthInfo takes its app id, key and scope from the pico_app_id, pico_app_key and
 * pico_scope meta-data and falls back to a default redirect. Its auth bundle carries a key_hash of
 * the app certificate. The file also checks that AccessInfo parses tokens from a Bundle or from a
 * server JSON reply.
 */
package com.cyvarel.loginpaysdk.auth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthInfoTest {
    private static String str(AuthInfo a) {
        return a.getAppId() + "|" + a.getAppKey() + "|" + a.getScope() + "|" + a.getRedirectUrl() + "|" + a.getPackageName();
    }

    private static String str(AccessInfo a) {
        // Expiry is turned back into seconds left and rounded, which matches expires_in only when
        // AccessInfo stores it as now plus that many seconds.
        return a.getAccessToken() + "|" + Math.round((a.getExpiresTime() - System.currentTimeMillis()) / 1000.0) + "|" + a.getRefreshToken() + "|" + a.getOpenId();
    }

    @Test
    public void authInfo() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        // With no meta-data the id, key and scope are empty, and an empty redirect argument gives
        // the default URL.
        assertEquals("|||http://www.nimbus.example|" + pkg, str(new AuthInfo(app, "", "")));
        // The app has no signing certificate yet, so the hash is empty.
        assertEquals("", new AuthInfo(app).getAuthBundle().getString("key_hash"));
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg);
        pi.applicationInfo.metaData = new Bundle();
        pi.applicationInfo.metaData.putString("pico_app_id", "id1");
        pi.applicationInfo.metaData.putString("pico_app_key", "key1");
        pi.applicationInfo.metaData.putString("pico_scope", "user");
        // One certificate of three bytes; the key_hash checked below is the hash expected for it.
        pi.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        assertEquals("id1|key1|user|http://www.nimbus.example|" + pkg, str(new AuthInfo(app)));
        // A null redirect also gives the default, while an explicit scope overrides the meta-data
        // one.
        assertEquals("id1|key1|s2|http://www.nimbus.example|" + pkg, str(new AuthInfo(app, null, "s2")));
        Bundle b = new AuthInfo(app, "http://cb.example", "s3").getAuthBundle();
        assertEquals("5289df737df57326fcdd22597afb1fac", b.getString("key_hash"));
        // parseBundleData rebuilds the same values from the auth bundle.
        assertEquals("id1|key1|s3|http://cb.example|" + pkg, str(AuthInfo.parseBundleData(app, b)));
    }

    @Test
    public void accessInfo() {
        Bundle b = new Bundle();
        b.putString("access_token", "t1");
        b.putString("expires_in", "7200");
        b.putString("refresh_token", "r1");
        b.putString("open_id", "o1");
        AccessInfo token = AccessInfo.parseAccessToken(b);
        assertEquals("t1|7200|r1|o1", str(token));
        assertTrue(token.isSessionValid());
        // A blank AccessInfo holds no token, so its session is not valid.
        assertFalse(new AccessInfo().isSessionValid());
        String data = "{\"access_token\":\"t2\",\"expires_in\":\"60\",\"refresh_token\":\"r2\",\"open_id\":\"o2\"}";
        assertEquals("t2|60|r2|o2", str(AccessInfo.parseAccessToken("{\"ret_code\":0,\"data\":" + data + "}")));
        // The JSON reply is accepted only with ret_code 0 and a data object; an error code, a
        // missing ret_code or missing data all give null.
        assertNull(AccessInfo.parseAccessToken("{\"ret_code\":\"1001\",\"ret_msg\":\"bad code\"}"));
        assertNull(AccessInfo.parseAccessToken("{\"data\":" + data + "}"));
        assertNull(AccessInfo.parseAccessToken("{\"ret_code\":0}"));
        // The Unity variant takes the data object itself, without the envelope.
        assertEquals("t2|60|r2|o2", str(AccessInfo.parseAccessTokenForUnity(data)));
    }
}
