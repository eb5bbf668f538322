/*
 * Parses the map once in the constructor: resultStatus and memo are copied, then result is split
 * on '&' and each key=value pair is checked for result_code and auth_code; the getters only return
 * the stored fields. A null map or a null result leaves the remaining fields null.
 */
package iquest.aiyuangong.com.iquest.utils.alipay;

import java.util.Map;

/**
 * Alipay authV2 reply: resultStatus, memo and result, where result is
 * "success=true&result_code=200&auth_code=...&user_id=...". removeBrackets strips the quotes
 * around each value of result.
 */
public class AuthResult {
    private String resultStatus;
    private String memo;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splits at the first '=', so values containing '=' stay whole; pairs without '=' are
            // skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // E.g. auth_code="abc" gives abc when removeBrackets is set; a lone " is shorter than
            // two characters and is kept.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, eq);
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultMessage() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
