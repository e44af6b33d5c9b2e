/*
 * Checks with a freshly generated 2048-bit RSA pair that SignatureVerifier.verify accepts only a
 * matching signature, key, content and algorithm. It also checks that OrderInfoUtil lays out order
 * parameters in a fixed order, URL-encoded.
 */
package com.cyvarel.loginpaysdk.alipay;

import static org.junit.Assert.*;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class AlipaySignTest {
    private static String sign(KeyPair keys, String algorithm, String content) throws Exception {
        Signature signature = Signature.getInstance(algorithm);
        signature.initSign(keys.getPrivate());
        signature.update(content.getBytes("UTF-8"));
        // NO_WRAP keeps the Base64 text on one line, as verify receives it.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }

    @Test
    public void verifyAcceptsOnlyTheKeysSignatureOverTheContent() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String other = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        // The Chinese characters make the UTF-8 bytes differ from a single-byte encoding, so
        // signer and verifier must agree on the encoding.
        String content = "{\"out_trade_no\":\"订单1\"}";
        String rsa2 = sign(keys, "SHA256withRSA", content);
        String rsa = sign(keys, "SHA1withRSA", content);
        assertTrue(SignatureVerifier.verify(content, rsa2, key, true));
        assertTrue(SignatureVerifier.verify(content, rsa, key, false));
        // The flag picks the algorithm: true means SHA256withRSA and false SHA1withRSA, and a
        // signature made with the other one is refused.
        assertFalse(SignatureVerifier.verify(content, rsa, key, true));
        assertFalse(SignatureVerifier.verify(content, rsa2, key, false));
        assertFalse(SignatureVerifier.verify(content + " ", rsa2, key, true));
        assertFalse(SignatureVerifier.verify(content, rsa2, other, true));
        // A key string that is not Base64 key data yields false, not an exception.
        assertFalse(SignatureVerifier.verify(content, rsa2, "not a key", true));
    }

    @Test
    public void orderParamsKeepAlipaysOrderAndAreUrlEncoded() {
        // Keys keep insertion order, not sorted order. A space becomes +, ':' becomes %3A, and the
        // notify URL is encoded whole, including its own ? & = and 支 as %E6%94%AF.
        assertEquals("app_id=id&timestamp=2024-01-02+03%3A04%3A05&charset=utf-8&version=1.0&format=JSON"
                        + "&notify_url=https%3A%2F%2Fh%2Fn%3Fa%3D1%26b%3D%E6%94%AF&sign_type=RSA2",
                OrderInfoUtil.buildOrderParam(OrderInfoUtil.buildOrderParamMap("id", "2024-01-02 03:04:05", "utf-8", "1.0", "JSON", "https://h/n?a=1&b=支", true)));
        // sign_type is RSA when the flag is false.
        assertEquals("RSA", OrderInfoUtil.buildOrderParamMap("id", "t", "c", "v", "f", "n", false).get("sign_type"));
    }
}
