package com.cyvarel.loginpaysdk.alipay;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    /**
     * Checks the Base64 sign over content's UTF-8 bytes with the Base64 X.509 public key:
     * SHA256withRSA for RSA2, else SHA1withRSA. False on any failure.
     */
    public static boolean verify(String content, String sign, String publicKey, boolean rsa2) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes("UTF-8"));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(AlipayPayment.TAG, "verify: " + e);
            return false;
        }
    }
}
