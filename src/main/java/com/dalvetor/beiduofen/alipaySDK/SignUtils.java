/*
 * Signs an order string with an RSA private key: the Base64 PKCS8 key is decoded into a
 * PrivateKey, the UTF-8 bytes of the content are signed, and the signature is returned as one-line
 * Base64 because NO_WRAP leaves out line breaks.
 */
package com.dalvetor.beiduofen.alipaySDK;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** 支付宝订单签名，sign_type 为 RSA（SHA1WithRSA），私钥为 Base64 的 PKCS8 */
public class SignUtils {
    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as bad Base64 or a key that is not PKCS8 RSA, ends here, so callers
        // get null instead of an exception.
        return null;
    }
}
