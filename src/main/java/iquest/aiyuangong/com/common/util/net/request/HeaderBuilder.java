/*
 * Joins appended values with '#' and emits them as the xz-ui header, adding an optional signature
 * over the value plus a secret after a final '#'.
 */
package iquest.aiyuangong.com.common.util.net.request;

import iquest.aiyuangong.com.common.util.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * HeaderBuilder - Builds the value of the xz-ui header.
 */
public class HeaderBuilder {

    /**
     * Stays null until the first append; each later append adds '#' first, e.g. append(1) then
     * append("a") gives "1#a".
     */
    private String value = null;

    private String secret;
    private boolean signEnabled;

    public HeaderBuilder() {
        this(false, null);
    }

    public void append(Object obj) {
        if (value == null) {
            value = "" + obj.toString();
        } else {
            value += "#" + obj.toString();
        }
    }

    /**
     * Returns value#sign. The sign part is empty when signing is off or SignUtils.sign throws, so
     * the result then ends in a bare '#'.
     */
    public String getSignedValue() {
        String sign = "";
        if (signEnabled) {
            String plainValueWithSecret = value + secret;
            try {
                sign = SignUtils.sign(plainValueWithSecret);
            } catch (Exception e) {

            }
        }

        return value + "#" + sign;
    }

    public HeaderBuilder(boolean signEnabled, String secret) {
        this.signEnabled = signEnabled;
        this.secret = secret;
    }

    /**
     * Builds the same string as getSignedValue and returns it in a new one-entry map under the key
     * xz-ui.
     */
    public Map<String, String> toHeaders() {

        String sign = "";
        if (signEnabled) {
            String plainValueWithSecret = value + secret;
            try {
                sign = SignUtils.sign(plainValueWithSecret);
            } catch (Exception e) {
            }
        }

        String signedValue = value + "#" + sign;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("xz-ui", signedValue);
        return headers;
    }
}
