/*
 * Runs one Alipay VR payment. The constructor registers the instance with PaymentRegistry and
 * creates a VrPay client for the given activity. startPay asks PicoPay to create the order and
 * routes the reply to AlipayCallback, which calls vrPay.pay. onResponse, the VrPayCallback entry
 * point, reads resultStatus from the returned JSON. For status 9000 it checks the signed trade
 * response, then maps the outcome to onSuccess or to an ALIVR failure or cancel code. The callback
 * may be null, in which case outcomes are only logged.
 */
package com.cyvarel.loginpaysdk.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alipay.vr.pay.sdk.VrPay;
import com.alipay.vr.pay.sdk.VrPayCallback;
import com.cyvarel.loginpaysdk.payment.PayCallback;
import com.cyvarel.loginpaysdk.payment.PayManager;
import com.cyvarel.loginpaysdk.pay.PicoPay;
import com.cyvarel.loginpaysdk.pay.model.PayOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayPayment implements VrPayCallback {
    public static final String TAG = "AlipayPayment";
    /**
     * Shared with AlipayCallback, which reports order-creation failures through it. May be null.
     */
    final PayCallback callback;
    private final PayOrder order;
    /**
     * Package-private so that AlipayCallback can start the payment with the signed order string.
     */
    VrPay vrPay;

    public AlipayPayment(Activity context, PayOrder orderInfo, PayCallback callBack) {
        PaymentRegistry.register(this);
        this.vrPay = new VrPay(context);
        this.order = orderInfo;
        this.callback = callBack;
    }

    public void startPay() {
        // Order creation uses PayManager's stored context. The activity given to the constructor
        // only backs VrPay.
        PicoPay.getInstance(PayManager.getInstance().context).alivrOrder(this.order, new AlipayCallback(this));
    }

    @Override // com.alipay.vr.pay.sdk.VrPayCallback
    public void onResponse(String method, Bundle ret) {
        Log.i(TAG, "onResponse method :" + method + " result :" + ret);
        if (ret != null) {
            // The "result" value is a JSON string that holds resultStatus and an inner result,
            // which is itself a JSON string.
            String result = ret.getString("result");
            try {
                JSONObject jsonObject = new JSONObject(result);
                String verityStr = jsonObject.optString("result");
                String resultStatus = jsonObject.optString("resultStatus");
                Log.i(TAG, "verityStr:" + verityStr + " resultStatus:" + resultStatus);
                // resultStatus arrives as a string, so "9000" parses to 9000. An empty or
                // non-numeric value throws NumberFormatException, which is caught below and then
                // reported as a failure.
                if (Integer.parseInt(resultStatus) == 9000) {
                    // Inside the inner result, the signed content is under
                    // alipay_trade_app_pay_response, alongside sign and sign_type.
                    JSONObject resultJson = new JSONObject(verityStr);
                    String content = resultJson.optString("alipay_trade_app_pay_response");
                    String sign = resultJson.optString("sign");
                    String sign_type = resultJson.optString("sign_type");
                    Log.i(TAG, "onResponse content :" + content + ",onResponse sign :" + sign);
                    // The third argument is a fixed base64 public key. The flag is true only when
                    // sign_type is exactly "RSA2"; any other value, including empty, passes false.
                    boolean verity = SignatureVerifier.verify(content, sign, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn27lELEmwV6V285m8/MEfvFMl/GgfMeho9fyMxW4ZXX/XqcQY5qAk3dD6y1erknlOEfjcxlxD6bJSL7RcHm/97/Fy/VKa9ZoP/NnRgcl0CTItUq3qO7gGRe0URjR0iCQ2zsyy/S8YzTtcMPFOWmOpnDZOekVAW2aMmzpvVMfEfGJeFuBz+WHJRgIZCT+9qm5DM7D2PcLwmnUH1KYaVRgyNe/KM8/6hFUyxDxrdVwvnQdVzkMNAi5PPfVc1NmwjhBnf8qz09X2gjw6qddEn6Egjgki+J46j+HuTyz5tasSkkqbbAESQNHOfM4uvELokwBcGruXnhOLDv303U9tWWrNwIDAQAB", sign_type.equals("RSA2"));
                    Log.i(TAG, "onResponse verity :" + verity);
                    if (verity) {
                        Log.i(TAG, "onResponse alipay success");
                        if (this.callback != null) {
                            this.callback.onSuccess();
                        }
                        return;
                    }
                    Log.e(TAG, "onResponse verity is false");
                    if (this.callback != null) {
                        this.callback.onFailure(PayManager.PayType.ALIVR, PayManager.ALIVR_PAY_FAILURE, PayManager.ALIVR_PAY_FAILURE);
                    }
                    return;
                }
                // Status 6001 maps to the cancel code. Every other status falls through to the
                // generic failure.
                if (Integer.parseInt(resultStatus) == 6001) {
                    Log.e(TAG, "onResponse alipay cancel");
                    if (this.callback != null) {
                        this.callback.onFailure(PayManager.PayType.ALIVR, PayManager.ALIVR_PAY_CANCEL, PayManager.ALIVR_PAY_CANCEL);
                    }
                    return;
                }
                Log.e(TAG, "onResponse alipay resultStatus:" + resultStatus);
                if (this.callback != null) {
                    this.callback.onFailure(PayManager.PayType.ALIVR, PayManager.ALIVR_PAY_FAILURE, PayManager.ALIVR_PAY_FAILURE);
                }
                return;
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Reached when ret is null or when parsing the JSON or the status threw.
        if (this.callback != null) {
            this.callback.onFailure(PayManager.PayType.ALIVR, PayManager.ALIVR_PAY_FAILURE, PayManager.ALIVR_PAY_FAILURE);
        }
    }
}
