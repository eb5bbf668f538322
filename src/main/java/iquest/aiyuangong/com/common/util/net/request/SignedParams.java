/*
 * Gathers request parameters in a key-sorted map and can add a "sign" entry computed over them
 * plus a secret. The map can then be written out as JSON. Callers put values, call sign() when
 * signing is enabled, and then read toJsonObject or toJsonString. The sign entry lives in the same
 * map, so it appears in that JSON. After a successful sign() the signed flag stops any re-signing,
 * so sign() has to be the last change before serializing.
 */
package iquest.aiyuangong.com.common.util.net.request;

import iquest.aiyuangong.com.common.util.SignUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可签名的请求参数
 */
public class SignedParams {
    private String secret;
    private boolean signEnabled;
    /**
     * The TreeMap keeps keys in natural String order, and putting an existing key replaces its
     * value.
     */
    private Map<String, Object> params = new TreeMap<String, Object>();
    private boolean signed = false;

    public SignedParams() {
        this(false, null);
    }

    public void put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (Exception e) {
        }
    }

    public String getSecret() {
        return secret;
    }

    public boolean isSignEnabled() {
        return signEnabled;
    }

    public void sign() {
        // 按key排序后以 key=value 的形式用 & 连接（跳过空值），
        // 末尾附加secret，计算签名后作为 sign 参数放入参数中

        if (!signEnabled) {
            return;
        }

        // Signs at most once and only with a secret; otherwise it returns without adding a sign
        // entry.
        if (signed || secret == null) {
            return;
        }

        Map<String, Object> sign = sortByKey(params);
        // sortByKey gives null for an empty map, so nothing is signed when no values were put.
        if (sign == null) {
            return;
        }
        String stringToSign = "";
        for (String key : sign.keySet()) {
            Object oValue = sign.get(key);
            if (oValue == null) {
                continue;
            }

            String value = oValue.toString();
            // Null and empty-string values are left out of the signed string but still go into the
            // JSON output.
            if ("".equals(value)) {
                continue;
            }

            if (oValue instanceof JSONObject || oValue instanceof JSONArray) {
                // Turns JSON's escaped "\/" back into "/", so the signed text uses plain slashes.
                value = value.replaceAll("\\\\/", "/");
            }

            stringToSign += key + "=" + value;
            stringToSign += "&";
        }
        // Drops the trailing '&' and then appends the secret, e.g. a=1 and b=x with secret s give
        // "a=1&b=xs".
        if (stringToSign.length() > 0) {
            stringToSign = stringToSign.substring(0, stringToSign.length() - 1);
            stringToSign += secret;
            try {
                String sig = SignUtils.sign(stringToSign);
                // If SignUtils.sign throws, no sign entry is added and signed stays false, so a
                // later call tries again.
                params.put("sign", sig);
                signed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null, not an empty object, if any put into the JSONObject throws.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Returns null if building the JSON throws.
     */
    public String toJsonString() {
        String jsonString = null;
        try {
            JSONObject jsonObject = new JSONObject();
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
            jsonString = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    public SignedParams(boolean signEnabled, String secret) {
        this.signEnabled = signEnabled;
        this.secret = secret;
    }

    public boolean isSigned() {
        return signed;
    }

    /**
     * Copies the entries into a new TreeMap ordered by KeyComparator and leaves the values
     * unchanged.
     */
    Map<String, Object> sortByKey(Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        // 按照key值进行排序，对value值不作动作。
        KeyComparator comparator = new KeyComparator();
        TreeMap<String, Object> sort = new TreeMap<String, Object>(comparator);
        sort.putAll(params);
        return sort;
    }

    /**
     * Plain case-sensitive String.compareTo ordering, so "B" sorts before "a".
     */
    class KeyComparator implements Comparator<String> {
        @Override
        public int compare(String a, String b) {
            return a.compareTo(b);
        }

    }
}
