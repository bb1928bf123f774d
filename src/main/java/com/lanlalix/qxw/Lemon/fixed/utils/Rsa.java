/*
 * Checks an RSA signature over a string, with the public key and the signature both given as
 * Base64 text.
 */
package com.lanlalix.qxw.Lemon.fixed.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

//RSA 签名校验
public class Rsa {

    public static final String SIGN_ALGORITHM = "SHA1WithRSA";

    //用公钥 (Base64, X.509) 校验 data 的签名 sign (Base64)
    public static boolean verify(String data, String sign, String publicKey) {
        // Any failure, such as bad Base64, a malformed key or an unknown algorithm, is caught
        // below and returned as false, the same answer as a signature that does not match.
        try {
            byte[] keyBytes = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initVerify(key);
            // The checked bytes are the UTF-8 encoding of data, so the signer must have signed
            // those same bytes.
            signature.update(data.getBytes("UTF-8"));
            return signature.verify(android.util.Base64.decode(sign, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
