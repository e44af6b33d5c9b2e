// Stands in for the pay part of the server behind ApiHosts.BASE_URL: an HTTP server on 127.0.0.1 speaking the pay protocol.
package com.cyvarel.loginpaysdk.server;

import com.cyvarel.loginpaysdk.alipay.OrderInfoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST /pay/{alivr|paypal|pico|wx|query}, form-encoded; answers {"ret_code","ret_msg","data"}, 17000 for
 * success. Every order is unpaid (NOTPAY) until a test's own call to markPaid.
 */
public class PayServerStandIn {
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private HttpServer server;
    private KeyPair keyPair;

    /**
     * Starts on an ephemeral port and returns the base URL to put in ApiHosts.BASE_URL.
     */
    public String start() throws IOException, GeneralSecurityException {
        // The RSA pair is made afresh on every start, so the sign in alivr answers checks only
        // against this server's own public key, not a key Alipay knows for the app_id.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        this.keyPair = generator.generateKeyPair();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/pay/", this::pay);
        this.server.createContext("/checkout/", this::checkout);
        this.server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    /**
     * Marks the order paid, as the payment platform does once the buyer has paid.
     */
    public void markPaid(String businessOrder) {
        this.paid.add(businessOrder);
    }

    /**
     * The form the client posted for this order, or null.
     */
    public Map<String, String> getOrder(String businessOrder) {
        return this.orders.get(businessOrder);
    }

    private String state(String businessOrder) {
        return this.paid.contains(businessOrder) ? "SUCCESS" : "NOTPAY";
    }

    private void pay(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        String kind = exchange.getRequestURI().getPath().substring("/pay/".length());
        String order = form.getOrDefault("business_order", "");
        JSONObject answer = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            answer.put("ret_code", "17000").put("ret_msg", "success");
            if (form.getOrDefault("app_id", "").isEmpty() || order.isEmpty()) {
                answer.put("ret_code", "17001").put("ret_msg", "app_id and business_order are required");
            } else if (kind.equals("query")) {
                data.put("result_code", state(order));
            } else if (kind.equals("pico") || kind.equals("wx")) {
                this.orders.put(order, form);
                data.put("result_code", state(order));
            } else if (kind.equals("paypal")) {
                this.orders.put(order, form);
                data.put("result_code", "SUCCESS").put("pay_url", getBaseUrl() + "/checkout/" + URLEncoder.encode(order, StandardCharsets.UTF_8));
            } else if (kind.equals("alivr")) {
                this.orders.put(order, form);
                alivrOrder(form, data);
            } else {
                answer.put("ret_code", "17004").put("ret_msg", "unknown pay kind " + kind);
            }
            answer.put("data", data);
        } catch (JSONException | GeneralSecurityException e) {
            throw new IOException(e);
        }
        send(exchange, "application/json", answer.toString());
    }

    /**
     * An Alipay app-pay order string built from the order, signed SHA256withRSA with this server's key.
     */
    private void alivrOrder(Map<String, String> form, JSONObject data) throws JSONException, GeneralSecurityException {
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", form.get("app_id"));
        params.put("biz_content", new JSONObject().put("out_trade_no", form.get("business_order"))
                .put("subject", form.getOrDefault("subject", "")).put("total_amount", form.getOrDefault("amount", "")).toString());
        params.put("charset", "utf-8");
        params.put("format", "JSON");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", getBaseUrl() + "/pay/notify");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        String orderString = OrderInfoUtil.buildOrderParam(params);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(this.keyPair.getPrivate());
        signature.update(orderString.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signature.sign());
        data.put("result_code", "SUCCESS").put("order_string", orderString)
                .put("sign", "sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8));
        for (String name : new String[]{"app_id", "timestamp", "charset", "version", "format", "notify_url"}) {
            data.put(name, params.get(name));
        }
    }

    /**
     * The checkout page that pay_url names; the buyer's payment itself is markPaid.
     */
    private void checkout(HttpExchange exchange) throws IOException {
        String order = exchange.getRequestURI().getPath().substring("/checkout/".length());
        send(exchange, "text/html; charset=utf-8", "<html><body>PayPal checkout of order " + order.replace("<", "&lt;") + ": " + state(order) + "</body></html>");
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
