/*
 * Runs the library from a single test in three steps: controller reads through a bound service, a
 * web login whose redirect is delivered by hand, and a PayPal payment against a local HTTP server.
 * Robolectric shadows register the bound service, record started activities without launching
 * them, and run main-looper work only when the looper is idled, so each step idles before it
 * reads. The payment step also sleeps between idles, because PicoPay's answer comes from another
 * thread.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvarel.loginpaysdk.auth.LoginCallback;
import com.cyvarel.loginpaysdk.auth.type.AuthorizeWeb;
import com.cyvarel.loginpaysdk.component.PicoSDKBrowser;
import com.cyvarel.loginpaysdk.core.AuthConfig;
import com.cyvarel.loginpaysdk.net.ApiHosts;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;
import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.server.PayServerStandIn;
import com.cyvarel.loginpaysdk.type.paypal.webview.PayBrowserActivity;
import com.quasavex.picovrlib.cvcontrollerclient.ControllerClient;
import com.quasavex.picovrlib.cvcontrollerlib.ControllerServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The host's part under Robolectric: a Unity game reading its controllers, an app logging in and
 * paying. It prints what the library answers and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * The Robolectric application; its shadow supplies the bound service and records the
     * activities the library starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        controllers();
        login();
        pay();
    }

    private void controllers() throws Exception {
        // Controller 0 by remote call: the service offers no shared memory.
        ControllerServiceStandIn service = new ControllerServiceStandIn(false)
                .set("getControllerKeyEvent", 0, new int[]{90, 120, 1, 0, 1, 0, 0, 200, 0})
                .set("getControllerSensorData", 0, new float[]{0, 0, 0, 1, 0.1f, 1.5f, -0.2f});
        // Makes a bindService call with BIND_INTENT connect to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ControllerServiceStandIn.BIND_INTENT, ControllerServiceStandIn.COMPONENT, service);
        ControllerClient.bindControllerService(app);
        // Robolectric posts the service connection to the main looper; idling runs it, so the
        // client is connected before the reads.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("controller 0 (remote) keys: " + Arrays.toString(ControllerClient.getControllerKeyEvent(0)));
        // The seven-float array matches the seven sensor values set above.
        System.out.println("controller 0 (remote) sensor: " + Arrays.toString(ControllerClient.getControllerSensorState(0, new float[7])));
        // Unbinding lets the second part register and bind a different service for the same
        // intent.
        ControllerClient.unbindControllerService(app);

        // Controller 1 through shared memory: key values from offset 104, pose from offset 44.
        service = new ControllerServiceStandIn(true);
        // Registering the same intent again replaces the first service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ControllerServiceStandIn.BIND_INTENT, ControllerServiceStandIn.COMPONENT, service);
        ControllerClient.bindControllerService(app);
        shadowOf(Looper.getMainLooper()).idle();
        service.write(1, 104, 30, 200, 0, 1, 1, 255, 0)
                .write(1, 44, 0.2f, 1.4f, -0.3f, 0.7f, 0f, 0.7f, 0f);
        System.out.println("controller 1 (shared memory) keys: " + Arrays.toString(ControllerClient.getControllerKeyEvent(1)));
        System.out.println("controller 1 (shared memory) sensor: " + Arrays.toString(ControllerClient.getControllerSensorState(1)));
        ControllerClient.unbindControllerService(app);
    }

    private void login() {
        // setup() creates, starts and resumes the activity, which serves as the context that
        // authorize starts the browser from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        AuthConfig.ClientSettings.appId = "10001";
        AuthConfig.ClientSettings.appKey = "app-key";
        // The URL handed to the browser below starts with this value.
        AuthConfig.ClientSettings.redirectUrl = "http://game.example/login/done";
        AuthConfig.ClientSettings.scope = "get_user_info";
        // State 1 is the value the hand-made redirect below carries back.
        new AuthorizeWeb(host).authorize(1, new LoginCallback() {
            public void onComplete(Bundle values) {
                System.out.println("login complete: code=" + values.getString("code") + " state=" + values.getString("state"));
            }

            public void onError(String error) {
                System.out.println("login error: " + error);
            }

            public void onCancel() {
                System.out.println("login cancelled");
            }
        });
        // Robolectric records the browser's intent instead of starting it; its extras are the ones
        // PicoSDKBrowser reads.
        Intent intent = shadowOf(host).getNextStartedActivity();
        System.out.println("login URL: " + intent.getStringExtra("key_url"));
        // onCreate takes the callback stored under this intent's key and loads the login URL.
        PicoSDKBrowser browser = Robolectric.buildActivity(PicoSDKBrowser.class, intent).setup().get();
        // The sign-in page is not rebuilt: send the browser to the redirect URL as it would.
        WebView webView = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        // The query has no error parameter, so handleRedirect calls onComplete, which prints
        // code=c0de state=1, and then the browser finishes.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://game.example/login/done?code=c0de&state=1");
    }

    private void pay() throws Exception {
        PayServerStandIn server = new PayServerStandIn();
        // start returns the server's base URL, which PicoPay reads on each request.
        ApiHosts.BASE_URL = server.start();
        Bundle metaData = new Bundle();
        metaData.putString("pico_app_id", "10001");
        // PicoPay asks for the app id under the "pico_app_id" key, so that key is put in the
        // package's application meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        PayManager.getInstance().init(app);
        System.out.println("support types: " + PayManager.getInstance().getSupportTypes());
        // A one-element array lets the anonymous callback pass its result out of the inner class.
        final String[] result = {null};
        PayManager.getInstance().pay(PayManager.PayType.PAYPAL, new PayOrder("order-1", "Sword", "4.99"), new PayCallback() {
            public void onSuccess() {
                result[0] = "success";
            }

            public void onFailure(PayManager.PayType type, String code, String msg) {
                result[0] = "failure " + type + " " + code;
            }

            public void onError(PayManager.PayType type, String code, String msg) {
                result[0] = "error " + type + " " + code;
            }
        });
        Intent intent = null;
        // Waits at most 500 rounds of 10 ms, about five seconds, for the activity the payment
        // starts; each idle runs the callbacks posted to the main looper.
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("pay URL: " + intent.getStringExtra("key_url"));
        // Back calls finish, which queries the order's state on the server; the outcome reaches
        // the callback later through the main looper.
        Robolectric.buildActivity(PayBrowserActivity.class, intent).setup().get().onBackPressed();
        // The same five-second bound, now waiting for the result.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("pay result when the browser closed: " + result[0]);
        server.stop();
    }
}
