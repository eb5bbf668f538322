/*
 * Starts an Alipay payment in two steps. First createOrder posts the order to the server; on
 * success, the reply's order string goes to PayUtil.payAlipay, which reports the outcome.
 * payWithCallback answers a Weex page through a JSCallback, and payWithChannel answers Flutter
 * through a MethodChannel.Result. Both paths share the same order creation and the same failure
 * answer built by failResult. The number of the last created order is kept in a static field that
 * both paths overwrite.
 */
package iquest.aiyuangong.com.iquest.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.weexbox.core.model.Result;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpEntityCallback;

import io.flutter.plugin.common.MethodChannel;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.utils.PayUtil;

import java.util.HashMap;
import java.util.Map;

public class PlayModule {
    /**
     * Holds the order number from the most recent successful createOrder reply. It starts empty,
     * and a second payment started before the first one ends replaces it.
     */
    public static String orderNo = "";

    public static void payWithCallback(JSONObject jsonObject, final JSCallback jsCallback) {
        createOrder(jsonObject, new HttpEntityCallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                JSONObject resultObject = JSON.parseObject(data);
                // The reply is expected to hold an extra object whose params field is the order
                // string handed to Alipay, plus an order_no at the top level.
                String orderStr = resultObject.getJSONObject("extra").getString("params");
                orderNo = resultObject.getString("order_no");
                PayUtil.payAlipay(IQuestApplication.getResumedActivity(), orderStr, jsCallback);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                // When the order cannot be created, the page gets a fail result holding the server
                // message and the requested remote_channel.
                jsCallback.invoke(failResult(jsonObject, message));
            }
        });
    }

    public static void payWithChannel(JSONObject jsonObject, final MethodChannel.Result channel) {
        createOrder(jsonObject, new HttpEntityCallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                JSONObject resultObject = JSON.parseObject(data);
                String orderStr = resultObject.getJSONObject("extra").getString("params");
                orderNo = resultObject.getString("order_no");
                PayUtil.payAlipay(IQuestApplication.getResumedActivity(), orderStr, channel);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                // Flutter receives the same fail result converted with toJsResult, delivered
                // through success rather than error, so callers must check its status.
                channel.success(failResult(jsonObject, message).toJsResult());
            }
        });
    }

    /**
     * The answer for an order that could not be created, in the shape that PayUtil.sendPayResult
     * gives, without an order number.
     */
    private static Result failResult(JSONObject jsonObject, String error) {
        Result result = new Result();
        result.setStatus(PayUtil.STATUS_FAIL);
        result.setError(error);
        Map<String, Object> map = new HashMap<>();
        map.put("remote_channel", jsonObject.getString("remote_channel"));
        result.setData(map);
        return result;
    }

    public static void createOrder(JSONObject jsonObject, HttpCallback callback) {
        // Reads four string fields from the page's request; a missing key makes getString return
        // null, and that null is passed on as it is.
        String channel = jsonObject.getString("channel");
        String remote_channel = jsonObject.getString("remote_channel");
        String type = jsonObject.getString("available_type");
        String id = jsonObject.getString("id");

        // The item id and its available_type travel nested in an extra map, beside channel and
        // remote_channel at the top level.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("available_type", type);

        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("symbol", "CNY");
        httpParams.put("channel", channel);
        httpParams.put("remote_channel", remote_channel);
        httpParams.put("extra", map);

        //请求参数
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.sample-host.example/api/account/order/create", null, httpParams, false,
                HttpCallbackUtil.wrap(callback));
    }

}
