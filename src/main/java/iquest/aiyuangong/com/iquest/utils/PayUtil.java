/*
 * Starts payments through the Alipay and WeChat SDKs and reports results to a Weex JSCallback or a
 * Flutter MethodChannel.Result. Alipay payment and authorization run the blocking SDK call on a
 * new thread. Each packs the result map, plus the callback, into a Message for payHandler (Weex
 * and auth) or flutterPayHandler (Flutter). The handlers map resultStatus to STATUS_SUCCESS,
 * STATUS_CANCEL or STATUS_FAIL, and sendPayResult delivers that 600 ms later on the UI thread. On
 * success, notifyOrderPaid posts the shared PlayModule.orderNo to the server and resets it to
 * empty, so the order number must be set before paying.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weexbox.core.model.Result;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.util.TaskManager;

import io.flutter.plugin.common.MethodChannel;

import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.entity.WXPayEntity;
import iquest.aiyuangong.com.iquest.module.PlayModule;
import iquest.aiyuangong.com.iquest.utils.alipay.AuthResult;
import iquest.aiyuangong.com.iquest.utils.alipay.OrderSigner;
import iquest.aiyuangong.com.iquest.utils.alipay.PayResult;
import iquest.aiyuangong.com.iquest.utils.alipay.FlutterPayResult;

import java.util.HashMap;
import java.util.Map;

public class PayUtil {
    /**
     * Status values sent to callers: 0 for success, -1 for failure, -2 when the user cancels.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = -1;
    public static final int STATUS_CANCEL = -2;

    /**
     * Message.what values telling a handler whether msg.obj holds a payment result or an
     * authorization result.
     */
    private static final int PAY_MSG = 1;
    private static final int AUTH_MSG = 2;

    /**
     * Both outcomes of the request are ignored, but wrapping the callback still routes 401/402 and
     * network failures through HttpCallbackUtil's toasts and logout.
     */
    public static void notifyOrderPaid() {
        HttpEntityCallback callback = new HttpEntityCallback<String>() {
            @Override
            public void onSuccess(String data, int id) {

            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        };

        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("order_no", PlayModule.orderNo);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.payserver.example/api/account/order/notify", null, params, false, HttpCallbackUtil.wrap(callback));
        // Reset once the params already hold the number, so later reads of PlayModule.orderNo see
        // an empty string.
        PlayModule.orderNo = "";
    }

    @SuppressLint("HandlerLeak")
    private static Handler payHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_MSG:
                    // msg.obj is the SDK result map plus the "jsCallback" entry added in
                    // payAlipay, and PayResult exposes both.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    JSCallback callback = payResult.getJsCallback();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        sendPayResult(STATUS_SUCCESS, "alipay", callback);

                        // Runs after sendPayResult has captured the order number, so the reset
                        // inside notifyOrderPaid does not change the value sent to JavaScript.
                        notifyOrderPaid();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        sendPayResult(STATUS_CANCEL, "alipay", callback);
                    } else {
                        sendPayResult(STATUS_FAIL, "alipay", callback);
                    }
                    break;
                case AUTH_MSG:
                    // Only authAlipay sends AUTH_MSG, and it targets payHandler, so authorization
                    // results arrive here with no callback and are only toasted.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus2 = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus2, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(IQuestApplication.getAppContext(), "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(IQuestApplication.getAppContext(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    @SuppressLint("HandlerLeak")
    private static Handler flutterPayHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_MSG:
                    FlutterPayResult payResult = new FlutterPayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    MethodChannel.Result callback = payResult.getResultCall();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        sendPayResult(STATUS_SUCCESS, "alipay", callback);

                        notifyOrderPaid();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        sendPayResult(STATUS_CANCEL, "alipay", callback);
                    } else {
                        sendPayResult(STATUS_FAIL, "alipay", callback);
                    }
                    break;
                case AUTH_MSG:
                    // Same authorization handling as payHandler; in this class only payHandler is
                    // sent AUTH_MSG.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus2 = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus2, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(IQuestApplication.getAppContext(), "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(IQuestApplication.getAppContext(), "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Sends a PayReq built from the server-issued entity fields to the WeChat app; nothing here
     * reports a result to a callback or calls notifyOrderPaid.
     */
    public static void payWeixin(Context context, WXPayEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER");

        // 微信支付所需的最低 SDK 版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

        if (isPaySupported) {
            // 直接调起支付
            Toast.makeText(IQuestApplication.getAppContext(), "获取订单中...", Toast.LENGTH_SHORT).show();
            try {
                PayReq req = new PayReq();
                req.appId = "WX_APP_ID_PLACEHOLDER";
                req.partnerId = entity.getPartnerid();
                req.prepayId = entity.getPrepayid();
                req.nonceStr = entity.getNoncestr();
                req.timeStamp = entity.getTimestamp();
                req.packageValue = entity.getPackageValue();
                req.sign = entity.getSign();
                Toast.makeText(IQuestApplication.getAppContext(), "正常调起支付", Toast.LENGTH_SHORT).show();
                api.sendReq(req);
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(IQuestApplication.getAppContext(), "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtils.showShort(IQuestApplication.getAppContext(), "该微信版本不支持微信支付");
        }
    }

    public static void sendPayResult(int status, String remoteChannel, JSCallback callback) {
        // The result reaches the callback 600 ms later on the UI thread.
        String orderNo = PlayModule.orderNo;
        TaskManager.execTaskOnUIThreadDelay(() -> {
            Result jsCallInfo = new Result();
            jsCallInfo.setStatus(status);

            Map<String, Object> map = new HashMap<>();
            map.put("remote_channel", remoteChannel);
            map.put("order_number", orderNo);
            jsCallInfo.setData(map);
            callback.invoke(jsCallInfo);
        }, 600);
    }

    /**
     * Flutter variant with the same 600 ms delay on the UI thread; its data holds only
     * remote_channel, without the order number, and is converted with toJsResult before calling
     * success.
     */
    public static void sendPayResult(int status, String remoteChannel, MethodChannel.Result callback) {
        TaskManager.execTaskOnUIThreadDelay(() -> {
            Result jsCallInfo = new Result();
            jsCallInfo.setStatus(status);

            Map<String, Object> map = new HashMap<>();
            map.put("remote_channel", remoteChannel);
            jsCallInfo.setData(map);
            callback.success(jsCallInfo.toJsResult());
        }, 600);
    }

    /**
     * Runs on a new thread because payV2 blocks until the Alipay flow ends; the result then
     * crosses back through payHandler.
     */
    public static void payAlipay(final Activity activity, final String payInfo, final JSCallback callback) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                // The String result map is copied into an Object map so the callback can travel in
                // the same Message under "jsCallback".
                Map<String, Object> objectParams = new HashMap<>();
                objectParams.putAll(result);
                objectParams.put("jsCallback", callback);
                Message msg = new Message();
                msg.what = PAY_MSG;
                msg.obj = objectParams;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Flutter counterpart: stores the callback under "resultCall" and posts to flutterPayHandler.
     */
    public static void payAlipay(final Activity activity, final String payInfo, final MethodChannel.Result callback) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Log.i("msp", result.toString());

                Map<String, Object> objectParams = new HashMap<>();
                objectParams.putAll(result);
                objectParams.put("resultCall", callback);
                Message msg = new Message();
                msg.what = PAY_MSG;
                msg.obj = objectParams;
                flutterPayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 商户PID
     */
    private static final String PARTNER = "";
    /**
     * 支付宝应用ID
     */
    private static final String APP_ID = "ALIPAY_APP_ID_PLACEHOLDER";


    /**
     * Builds and signs an authorization string, runs AuthTask.authV2 on a new thread, and posts
     * the raw result map to payHandler as AUTH_MSG, where a toast reports success or failure.
     */
    public static void authAlipay(final Activity activity, final String rsa2Private, final String rsaPrivate, final String targetId) {

        // Shows a warning dialog and returns when PARTNER, APP_ID or targetId is empty, or when
        // both private keys are empty.
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(APP_ID) || (TextUtils.isEmpty(rsa2Private) && TextUtils.isEmpty(rsaPrivate)) || TextUtils.isEmpty(targetId)) {
            new AlertDialog.Builder(activity).setTitle("警告").setMessage("需要配置PARTNER |APP_ID| RSA_PRIVATE| TARGET_ID")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }

        // rsa2Private must be non-null here; any non-empty value selects RSA2, and an empty one
        // falls back to rsaPrivate with RSA.
        boolean rsa2 = (rsa2Private.length() > 0);
        Map<String, String> authInfoMap = OrderSigner.buildAuthInfoMap(PARTNER, APP_ID, targetId, rsa2);
        String info = OrderSigner.buildOrderParam(authInfoMap);

        String privateKey = rsa2 ? rsa2Private : rsaPrivate;
        String sign = OrderSigner.getSign(authInfoMap, privateKey, rsa2);
        // The final auth string is the ordered params and the signature, joined by "&".
        final String authInfo = info + "&" + sign;
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = AUTH_MSG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

}
