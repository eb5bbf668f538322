/*
 * Produces the two halves of an Alipay auth string. buildAuthInfoMap fills the fixed parameters,
 * buildOrderParam renders them URL-encoded, and getSign signs the same pairs unencoded. Both go
 * through join, which sorts by key, so the signed text and the sent text list the pairs in the
 * same order.
 */
package iquest.aiyuangong.com.iquest.utils.alipay;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds and signs the Alipay auth-info string. The private key comes from the caller
 * (base64 PKCS#8); none is kept in the app.
 */
public class OrderSigner {

    /**
     * rsa2 must match the flag later given to getSign, since sign_type names the algorithm getSign
     * picks.
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        Map<String, String> map = new TreeMap<>();
        map.put("apiname", "com.alipay.account.auth");
        map.put("method", "alipay.open.auth.sdk.code.get");
        map.put("app_id", appId);
        map.put("app_name", "mc");
        map.put("biz_type", "openservice");
        map.put("pid", pid);
        map.put("product_id", "APP_FAST_LOGIN");
        map.put("scope", "kuaijie");
        map.put("target_id", targetId);
        map.put("auth_type", "AUTHACCOUNT");
        map.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return map;
    }

    /** key=urlencoded(value) pairs joined with '&', in key order. */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /** "sign=" + urlencoded base64 signature (SHA256withRSA for RSA2, else SHA1withRSA) of the raw pairs. */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            // Signs the unencoded pairs, e.g. {b="x y", a="1"} signs a=1&b=x y while
            // buildOrderParam gives a=1&b=x+y.
            signature.update(join(map, false).getBytes("UTF-8"));
            return "sign=" + URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Any failure, including a key that is not base64 PKCS#8 RSA, surfaces as
            // IllegalArgumentException with the cause attached.
            throw new IllegalArgumentException("cannot sign with the given key", e);
        }
    }

    private static String join(Map<String, String> map, boolean encode) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap sorts by key whatever map type the caller passed; a null value is
        // written as an empty string.
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue() == null ? "" : e.getValue();
            try {
                sb.append(e.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (java.io.UnsupportedEncodingException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }
}
