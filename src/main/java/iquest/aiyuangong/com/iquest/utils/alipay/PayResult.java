package iquest.aiyuangong.com.iquest.utils.alipay;

import com.taobao.weex.bridge.JSCallback;

import java.util.Collections;
import java.util.Map;

/**
 * Alipay payV2 reply (resultStatus, result, memo). PayUtil also puts the Weex callback into the
 * same map under "jsCallback", so values are read as objects.
 */
public class PayResult {
    protected final Map<String, ?> raw;

    public PayResult(Map<String, String> rawResult) {
        raw = rawResult == null ? Collections.<String, String>emptyMap() : rawResult;
    }

    public String getResultStatus() {
        return (String) raw.get("resultStatus");
    }

    public String getResult() {
        return (String) raw.get("result");
    }

    public JSCallback getJsCallback() {
        return (JSCallback) raw.get("jsCallback");
    }
}
