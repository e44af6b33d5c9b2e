/*
 * Drives the web login flow: AuthorizeWeb and SsoAuthHandler open PicoSDKBrowser on a signed login
 * URL. The browser's WebViewClient then turns a load of the redirect URL into a LoginCallback
 * result and closes itself. setUp fills the static ClientSettings that AuthorizeWeb reads, the
 * host activity records each intent started, and the callback appends its result to log.
 */
package com.cyvarel.loginpaysdk.auth.sso;

import static android.Manifest.permission.INTERNET;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvarel.loginpaysdk.auth.AuthInfo;
import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.auth.type.AuthorizeWeb;
import com.cyvarel.loginpaysdk.component.PicoSDKBrowser;
import com.cyvarel.loginpaysdk.core.AuthConfig.ClientSettings;
import com.cyvarel.loginpaysdk.net.ApiHosts;
import com.cyvarel.loginpaysdk.utils.Utility;

import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String CB = "http://app.example/cb";
    private final StringBuilder log = new StringBuilder();
    private final LoginCallback cb = new LoginCallback() {
        // Results read as code and state joined by a comma, "error:" followed by the error, or
        // "cancel".
        public void onComplete(Bundle v) { log.append(v.getString("code") + "," + v.getString("state")); }
        public void onError(String e) { log.append("error:" + e); }
        public void onCancel() { log.append("cancel"); }
    };
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Granted here so authorize opens the browser; authorizeWeb revokes it later.
        shadowOf(host.getApplication()).grantPermissions(INTERNET);
        ClientSettings.appId = "app1";
        ClientSettings.appKey = "key1";
        ClientSettings.redirectUrl = CB;
        ClientSettings.scope = "user_info";
    }

    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Takes the next started intent and checks its target and title, then reads the query in URL
     * order. It then recomputes the sign over the other parameters with the md5_key pair;
     * validateSign sorts them, so query order does not change the sign.
     */
    private void checkLogin(String appId, String redirect, String scope, int state) throws Exception {
        Intent i = started();
        assertEquals(PicoSDKBrowser.class.getName(), i.getComponent().getClassName());
        assertEquals("Nimbus登录", i.getStringExtra("key_title"));
        String url = i.getStringExtra("key_url");
        assertTrue(url.startsWith(ApiHosts.BASE_URL + "/login?redirect_uri="));
        Uri u = Uri.parse(url);
        LinkedHashMap<String, String> p = new LinkedHashMap<>();
        for (String n : u.getQueryParameterNames()) p.put(n, u.getQueryParameter(n));
        String sign = p.remove("sign");
        // Exact parameter order in the URL, with sign excluded.
        assertEquals("[redirect_uri, timestamp, app_id, scope, response_type, version, state]", p.keySet().toString());
        assertEquals(redirect + "|" + appId + "|" + scope + "|code|2.0|" + state, p.get("redirect_uri") + "|" + p.get("app_id")
                + "|" + p.get("scope") + "|" + p.get("response_type") + "|" + p.get("version") + "|" + p.get("state"));
        assertEquals(Utility.validateSign(p, "md5_key", "YOUR_MD5_KEY").get("sign"), sign);
    }

    @Test
    public void authorizeWeb() throws Exception {
        // Without a callback nothing starts and authorize returns false.
        assertFalse(new AuthorizeWeb(host).authorize(1, null));
        assertNull(started());
        // The first argument comes back as the state parameter.
        assertTrue(new AuthorizeWeb(host).authorize(3, cb));
        checkLogin("app1", CB, "user_info", 3);
        shadowOf(host.getApplication()).denyPermissions(INTERNET);
        // Without INTERNET, authorize still returns true but shows an Error alert instead of
        // opening the browser.
        assertTrue(new AuthorizeWeb(host).authorize(1, cb));
        assertNull(started());
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Application requires permission to access the Internet", alert.getMessage());
        assertEquals("Error", alert.getTitle());
    }

    @Test
    public void ssoLogin() throws Exception {
        // The AuthInfo's own id, redirect and scope go into the URL instead of ClientSettings,
        // with state 1.
        SsoAuthHandler handler = new SsoAuthHandler(host, new AuthInfo(host, "app2", "http://sso.example/cb", "s2", "k2"));
        handler.login(null);
        assertNull(started());
        handler.login(cb);
        checkLogin("app2", "http://sso.example/cb", "s2", 1);
    }

    /**
     * Opens a fresh browser for a state-1 login, clearing log first so each check sees only that
     * browser's result.
     */
    private PicoSDKBrowser browser() {
        new AuthorizeWeb(host).authorize(1, cb);
        log.setLength(0);
        return Robolectric.buildActivity(PicoSDKBrowser.class, started()).setup().get();
    }

    private boolean send(Activity browser, String url) {
        // The WebView is the first child of the content frame. Calling its client directly stands
        // for a page navigation, and true means the URL was taken over.
        WebView w = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
    }

    @Test
    public void browserResult() {
        PicoSDKBrowser b = browser();
        assertEquals("Nimbus登录", b.getTitle().toString());
        assertTrue(send(b, CB + "?code=c1&state=1"));
        assertEquals("c1,1", log.toString());
        assertTrue(b.isFinishing());
        b = browser();
        assertTrue(send(b, CB + "?error=access_denied"));
        assertEquals("error:access_denied", log.toString());
        assertTrue(b.isFinishing());
        b = browser();
        b.onBackPressed();
        assertEquals("cancel", log.toString());
        assertTrue(b.isFinishing());
    }

    @Test
    public void redirectMatch() {
        PicoSDKBrowser b = browser();
        // A URL that only contains the redirect in its query, or differs from it only in scheme,
        // loads normally and gives no result.
        assertFalse(send(b, ApiHosts.BASE_URL + "/login/next?redirect_uri=" + CB + "&code=x"));
        assertFalse(send(b, "https://app.example/cb?code=x"));
        assertEquals("", log.toString());
        assertFalse(b.isFinishing());
        // A path below the redirect still matches, and a missing state reads as null.
        assertTrue(send(b, CB + "/done?code=c2"));
        assertEquals("c2,null", log.toString());
    }

    @Test
    public void signOrderAndEncoding() throws Exception {
        LinkedHashMap<String, String> p = new LinkedHashMap<>();
        p.put("b", "x y");
        p.put("a", "1&2");
        p.put("c", "中");
        p = Utility.validateSign(p, "md5_key", "YOUR_MD5_KEY");
        // The map keeps insertion order with sign added last, and its values stay unencoded;
        // encoding only enters the hashed text.
        assertEquals("{b=x y, a=1&2, c=中, sign=033ce97859120669cb2123a021941b6a}", p.toString());
    }
}
