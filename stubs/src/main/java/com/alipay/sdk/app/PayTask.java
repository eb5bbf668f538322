// Stand-in for Alipay SDK (com.alipay.sdk.app): the real one pays through the Alipay app or its web service. This one
// answers every payment as cancelled by the user (resultStatus 6001); it never pays.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return cancelled();
    }

    static Map<String, String> cancelled() {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", "6001");
        m.put("result", "");
        m.put("memo", "");
        return m;
    }
}
