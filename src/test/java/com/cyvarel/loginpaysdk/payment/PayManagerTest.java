/*
 * Exercises the PayManager singleton against a local pay server. setUp puts that server's base URL
 * into ApiHosts.BASE_URL, sets pico_app_id meta-data and calls init again; tearDown stops the
 * server and restores the URL. Requests run off the main thread and report on the paused main
 * looper, so tests wait with await and read outcomes in order through next.
 */
package com.cyvarel.loginpaysdk.payment;

import static com.cyvarel.loginpaysdk.payment.PayManager.PayType.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.vr.pay.sdk.VrPay;
import com.cyvarel.loginpaysdk.core.NetworkManager;
import com.cyvarel.loginpaysdk.net.ApiHosts;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.server.PayServerStandIn;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    private final PayServerStandIn server = new PayServerStandIn();
    /**
     * One shared instance across tests, which is why setUp calls init each time.
     */
    private final PayManager manager = PayManager.getInstance();
    private final String baseUrl = ApiHosts.BASE_URL;
    private final List<String> events = new ArrayList<>();
    /**
     * Outcomes are logged as "ok", as type and code for a failure, or as "error" then type and
     * code for an error.
     */
    private final PayCallback callback = new PayCallback() {
        public void onSuccess() {
            events.add("ok");
        }

        public void onFailure(PayManager.PayType type, String code, String msg) {
            events.add(type + " " + code);
        }

        public void onError(PayManager.PayType type, String code, String msg) {
            events.add("error " + type + " " + code);
        }
    };
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApiHosts.BASE_URL = server.start();
        setAppId("app-1");
        manager.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
        ApiHosts.BASE_URL = baseUrl;
    }

    private void setAppId(String appId) {
        Bundle metaData = new Bundle();
        metaData.putString("pico_app_id", appId);
        // Replaces the installed package's meta-data, so later pays read this app id; an empty one
        // is tried at the end of the PayPal test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    private void locale(Locale defaultLocale, String qualifiers) {
        // Sets the JVM default locale and the resource qualifiers separately, so the two can
        // disagree, as in the zh-rTW case.
        Locale.setDefault(defaultLocale);
        RuntimeEnvironment.setQualifiers(qualifiers);
    }

    // Lets the background request finish, then runs its answer on the paused main looper.
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 seconds. A timeout does not fail here but leaves
        // the following assertions to fail, and next then returns none.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String next() throws InterruptedException {
        await(() -> !events.isEmpty());
        return events.isEmpty() ? "none" : events.remove(0);
    }

    @Test
    public void supportTypesFollowTheLocalesAndPayChecksItsCall() {
        // With no context, both getSupportTypes and pay throw IllegalArgumentException; after
        // init, a null type throws too.
        manager.context = null;
        assertThrows(IllegalArgumentException.class, manager::getSupportTypes);
        assertThrows(IllegalArgumentException.class, () -> manager.pay(PICO, new PayOrder("o1", "s", "1"), callback));
        manager.init(app);
        assertThrows(IllegalArgumentException.class, () -> manager.pay(null, new PayOrder("o1", "s", "1"), callback));
        locale(Locale.CHINA, "zh-rCN");
        // Traced: zh-rCN offers ALIVR, WX and PICO; zh-rTW with a US default offers ALIVR and
        // PICO; en-rUS and plain en offer PAYPAL and PICO.
        assertEquals(asList(ALIVR, WX, PICO), manager.getSupportTypes());
        locale(Locale.US, "zh-rTW");
        assertEquals(asList(ALIVR, PICO), manager.getSupportTypes());
        locale(Locale.US, "en-rUS");
        assertEquals(asList(PAYPAL, PICO), manager.getSupportTypes());
        locale(Locale.US, "en");
        assertEquals(asList(PAYPAL, PICO), manager.getSupportTypes());
        // Under en, WX and ALI are refused with error 14001, already in events without any wait.
        manager.pay(WX, new PayOrder("o1", "s", "1"), callback);
        manager.pay(ALI, new PayOrder("o1", "s", "1"), callback);
        assertEquals(asList("error WX 14001", "error ALI 14001"), events);
    }

    @Test
    public void paypalOpensTheBrowserAndReportsTheOrderStateWhenItCloses() throws Exception {
        // Adds a second display; the launch display id checked below shows that the checkout opens
        // on it.
        int display = ShadowDisplayManager.addDisplay("w800dp-h600dp");
        manager.pay(PAYPAL, new PayOrder("p1", "Sword", "4.99"), callback);
        await(() -> shadowOf(app).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        // The server now holds the order with its amount and the app id from the meta-data.
        assertEquals("4.99", server.getOrder("p1").get("amount"));
        assertEquals("app-1", server.getOrder("p1").get("app_id"));
        assertEquals(server.getBaseUrl() + "/checkout/p1", started.intent.getStringExtra("key_url"));
        assertEquals("p1", started.intent.getStringExtra("outTradeNo"));
        assertEquals(display, ActivityOptions.fromBundle(started.options).getLaunchDisplayId());
        // Closing the browser makes the manager ask the server. An unpaid order reports
        // PAYPAL_PAY_CANCEL, and after markPaid the same close through back reports ok.
        Robolectric.buildActivity(PayBrowserActivity.class, started.intent).setup().get().finish();
        assertEquals("PAYPAL " + PayManager.PAYPAL_PAY_CANCEL, next());
        server.markPaid("p1");
        Robolectric.buildActivity(PayBrowserActivity.class, started.intent).setup().get().onBackPressed();
        assertEquals("ok", next());
        // Two pays at once each open their own browser. The set ignores launch order, and a joined
        // value such as p3p3 proves each intent's checkout id and outTradeNo agree.
        manager.pay(PAYPAL, new PayOrder("p3", "Sword", "4.99"), callback);
        manager.pay(PAYPAL, new PayOrder("p4", "Sword", "4.99"), callback);
        Set<String> opened = new HashSet<>();
        await(() -> {
            for (IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                opened.add(s.intent.getStringExtra("key_url").replace(server.getBaseUrl() + "/checkout/", "") + s.intent.getStringExtra("outTradeNo"));
            }
            return opened.size() == 2;
        });
        assertEquals(new HashSet<>(asList("p3p3", "p4p4")), opened);
        // An empty app id makes the PayPal pay fail with 17001.
        setAppId("");
        manager.pay(PAYPAL, new PayOrder("p2", "Sword", "4.99"), callback);
        assertEquals("PAYPAL 17001", next());
    }

    @Test
    public void alivrHandsTheSignedOrderToAlipayAndReadsItsAnswer() throws Exception {
        locale(Locale.CHINA, "zh-rCN");
        // A resumed activity gives the manager a current activity, which the last test shows
        // follows the resumed one.
        Robolectric.buildActivity(Activity.class).setup();
        manager.pay(ALIVR, new PayOrder("a1", "Shield", "9.90"), callback);
        Bundle before = VrPay.getPendingRequest();
        // Compared by reference: the wait ends once a new request object has been handed to VrPay.
        await(() -> VrPay.getPendingRequest() != before);
        String orderStr = VrPay.getPendingRequest().getString("orderStr");
        // The order string starts with the app id, carries a1 in biz_content and ends with a sign.
        assertTrue(orderStr, orderStr.matches("app_id=app-1&biz_content=[^&]*a1[^&]*&.*&sign=[^&]+"));
        // Nothing is reported until Alipay's answer arrives through dispatchEvent.
        assertTrue(events.isEmpty());
        manager.dispatchEvent("pay", result("{\"resultStatus\":\"6001\"}"));
        manager.dispatchEvent("pay", result("{}"));
        manager.dispatchEvent("pay", result("{\"resultStatus\":\"9000\",\"result\":"
                + "\"{\\\"alipay_trade_app_pay_response\\\":\\\"{}\\\",\\\"sign\\\":\\\"AAAA\\\",\\\"sign_type\\\":\\\"RSA2\\\"}\"}"));
        // resultStatus 6001 maps to cancel, an empty answer to failure, and 9000 with a made-up
        // AAAA signature to failure as well.
        assertEquals(asList("ALIVR " + PayManager.ALIVR_PAY_CANCEL, "ALIVR " + PayManager.ALIVR_PAY_FAILURE, "ALIVR " + PayManager.ALIVR_PAY_FAILURE), events);
        events.clear();
        // With the base URL at port 1 on loopback, the order request fails and is reported as
        // SERVER_NETWORK_ERROR.
        ApiHosts.BASE_URL = "http://127.0.0.1:1";
        manager.pay(ALIVR, new PayOrder("a2", "Shield", "9.90"), callback);
        assertEquals("ALIVR " + PayManager.SERVER_NETWORK_ERROR, next());
    }

    private static Bundle result(String json) {
        // Wraps the JSON under the result key, the form dispatchEvent reads here.
        Bundle bundle = new Bundle();
        bundle.putString("result", json);
        return bundle;
    }

    @Test
    public void picoAndWxReportWhetherTheServerHoldsTheOrderPaid() throws Exception {
        locale(Locale.CHINA, "zh-rCN");
        for (PayManager.PayType type : asList(PICO, WX)) {
            manager.pay(type, new PayOrder(type + "1", "Gem", "1"), callback);
            // An order the server does not hold as paid gives 17000; after markPaid the same type
            // reports ok.
            assertEquals(type + " 17000", next());
            server.markPaid(type + "2");
            manager.pay(type, new PayOrder(type + "2", "Gem", "1"), callback);
            assertEquals("ok", next());
        }
    }

    @Test
    public void currentActivityFollowsTheResumedOneAndANewNetworkRefreshesTheIp() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The manager tracks the resumed activity and drops it once it is destroyed.
        assertSame(controller.get(), manager.getCurrentActivity());
        controller.pause().stop().destroy();
        assertNull(manager.getCurrentActivity());
        NetworkManager.setIp("stale");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback networkCallback : shadowOf(connectivity).getNetworkCallbacks()) {
            // Firing onAvailable on every registered network callback makes the IP refresh from
            // stale to a dotted address.
            networkCallback.onAvailable(connectivity.getActiveNetwork());
        }
        assertTrue(NetworkManager.getIp(), NetworkManager.getIp().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        NetworkManager.setIp("stale");
        // With callbacks disabled, making the default network active refreshes the IP as well.
        shadowOf(connectivity).setNetworkCallbacksEnabled(false);
        shadowOf(connectivity).setDefaultNetworkActive(true);
        assertTrue(NetworkManager.getIp(), NetworkManager.getIp().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }
}
