/*
 * Drives third-party login and Alipay binding. For Alipay, requestAliPayLogin fetches an auth
 * string and authAlipay runs the Alipay AuthTask on a new thread, parsing its result through a
 * Handler. bindAliPay then posts the ids to the server. Each step answers the Flutter
 * MethodChannel.Result with 0 for success or 1 for failure. For other platforms, authPlatform gets
 * the user profile through UMShareAPI, and checkBindMobile or loginWithThirdPlatform exchange it
 * for a session. completeLogin then saves the user, connects IM and finishes the resumed screen.
 */
package iquest.aiyuangong.com.iquest.module;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpStringCallback;

import io.flutter.plugin.common.MethodChannel;

import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.utils.alipay.AuthResult;

import java.util.HashMap;
import java.util.Map;

public class OtherLoginModule {
    private static void authAlipay(final String authInfo, final MethodChannel.Result result) {
        // new Handler() binds to the Looper of the thread that calls authAlipay, so that thread
        // must have one. The auth result is handled there rather than on authThread.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        @SuppressWarnings("unchecked")
                        Map<String, String> rawResult = (Map<String, String>) msg.obj;
                        AuthResult authResult = new AuthResult(rawResult, true);
                        String resultStatus = authResult.getResultStatus();
                        String resultCode = authResult.getResultCode();
                        // 判断resultStatus 为“9000”且result_code
                        // 为“200”则代表授权成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                            // Parses the result string as &-separated key=value pairs. For
                            // example, "success=true&alipay_open_id=abc&user_id=123" yields openId
                            // "abc" and userId "123". A missing key leaves its id empty, and the
                            // empty id is still sent to bindAliPay.
                            String userId = "";
                            String openId = "";
                            String[] datas = rawResult.get("result").toString().split("&");
                            for (String obj : datas) {
                                String[] kvpID = obj.split("=");
                                if (TextUtils.equals(kvpID[0], "alipay_open_id")) {
                                    openId = kvpID[1];
                                } else if (TextUtils.equals(kvpID[0], "user_id")) {
                                    userId = kvpID[1];
                                }
                            }
                            bindAliPay(userId, openId, result);
                        } else {
                            // 其他状态值则为授权失败
                            ToastUtils.showLong(IQuestApplication.getAppContext(), "授权失败," + authResult.getResultMessage());
                            // On failure the channel is answered with 1, so the Flutter caller
                            // still gets a reply.
                            result.success(1);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        };
        // authV2 runs on its own thread, and its map returns through mHandler as message 1, the
        // only what value handleMessage acts on.
        Runnable authRunnable = () -> {
            // 构造AuthTask 对象
            AuthTask authTask = new AuthTask(IQuestApplication.getResumedActivity());
            // 调用授权接口，获取授权结果
            Map<String, String> result1 = authTask.authV2(authInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result1;
            mHandler.sendMessage(msg);
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    /**
     * Sends both Alipay ids as a timestamped JSON POST. The channel gets 0 if the server call
     * succeeds and 1 if it fails.
     */
    private static void bindAliPay(String userId, String openId, final MethodChannel.Result result) {
        HttpCallback httpCallback = HttpCallbackUtil.wrap(new HttpStringCallback() {

            @Override
            public void onSuccess(String response, int id) {
                result.success(0);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                result.success(1);
            }
        });
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("alipay_user_id", userId);
        httpParams.put("alipay_open_id", openId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.appserver.example/api/user/bindAliPay", null, httpParams, false, httpCallback);
    }

    //平台授权回调
    public static void authPlatform(final AuthCallback callback, SHARE_MEDIA share_media) {
        UMAuthListener authListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                callback.onAuthComplete(map);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                callback.onError();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                callback.onCancel();
            }
        };
        UMShareAPI.get(IQuestApplication.getAppContext()).getPlatformInfo(IQuestApplication.getResumedActivity(), share_media, authListener);
    }

    /**
     * Receives the outcome of authPlatform, with onAuthComplete getting the raw profile map from
     * UMShareAPI.
     */
    public interface AuthCallback {
        void onAuthComplete(Map<String, String> map);

        void onCancel();

        void onError();
    }

    /**
     * Posts the platform ids plus the profile name, avatar and sex. On a non-empty reply it reads
     * the data object, stores its access_token, shows a toast and calls completeLogin. Empty
     * replies and failures do nothing.
     */
    public static void loginWithThirdPlatform(String openId, UserInfoEntity info, String platform, String unionId) {
        HttpStringCallback httpCallback = new HttpStringCallback() {

            @Override
            public void onSuccess(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    UserInfoEntity userInfoEntity = JSON.parseObject(dataJson.toJSONString(), UserInfoEntity.class);
                    // The token is stored before completeLogin, so it is already set when the user
                    // info is saved and IM connects.
                    UserSession.setAccessToken(dataJson.getString("access_token"));
                    ToastUtils.showShort(IQuestApplication.getAppContext(), "登录成功");
                    completeLogin(userInfoEntity);
                }
            }

            @Override
            public void onFinish(int id) {
                super.onFinish(id);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        };
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("platform", platform);
        httpParams.put("openid", openId);
        httpParams.put("unionid", unionId);
        // The profile fields are read from info, so info must be non-null here.
        httpParams.put("name", info.getName());
        httpParams.put("avatar", info.getAvatar());
        httpParams.put("sex", info.getGender());
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.appserver.example/api/auth/loginWithThirdPlatform", null, httpParams, false, HttpCallbackUtil.wrap(httpCallback));
    }

    public static void checkBindMobile(String openId, UserInfoEntity info, String platform, String unionId, Activity activity) {
        HttpStringCallback httpCallback = new HttpStringCallback() {

            @Override
            public void onSuccess(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    // A bound account logs in the same way as in loginWithThirdPlatform. Otherwise
                    // the bind-account weex page opens without a nav bar and receives openid,
                    // name, iconurl, gender and platform; unionId is not passed to it.
                    if (jsonObject.getBoolean("is_bind_mobile")) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        UserInfoEntity userInfoEntity = JSON.parseObject(dataJson.toJSONString(), UserInfoEntity.class);
                        UserSession.setAccessToken(dataJson.getString("access_token"));
                        ToastUtils.showShort(IQuestApplication.getAppContext(), "登录成功");
                        completeLogin(userInfoEntity);
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("openid", openId);
                        params.put("name", info.getName());
                        params.put("iconurl", info.getAvatar());
                        params.put("gender", info.getGender());
                        params.put("platform", platform);
                        RouteNavigator.openWeexPage(true, "login/bindAccount.js", params);
                    }
                }
            }

            @Override
            public void onFinish(int id) {
                super.onFinish(id);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        };
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("platform", platform);
        httpParams.put("openid", openId);
        httpParams.put("unionid", unionId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.appserver.example/api/auth/isBindMobile", null, httpParams, false, HttpCallbackUtil.wrap(httpCallback));
    }

    /**
     * A non-empty reply is used as the auth info string for authAlipay. An empty reply or a failed
     * request answers the channel with 1.
     */
    public static void requestAliPayLogin(MethodChannel.Result result) {
        HttpCallback httpCallback = HttpCallbackUtil.wrap(new HttpStringCallback() {

            @Override
            public void onSuccess(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    authAlipay(response, result);
                } else {
                    result.success(1);
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                result.success(1);
            }
        });
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.appserver.example/api/auth/aliPayLoginStr", null, null, false, httpCallback);
    }

    /**
     * Runs in order: save the user info, connect IM, emit login, and open
     * greenhandsInfo/baseinfo.js without a nav bar when is_initialize is 0. Last, it finishes
     * whichever activity is resumed at that moment.
     */
    public static void completeLogin(UserInfoEntity userInfoEntity) {
        UserSession.saveUserInfo(userInfoEntity);
        RongIMModule.connectWithToken(IQuestApplication.getResumedActivity(), false);
        Event.Companion.emit("login", null);

        if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getIs_initialize() == 0) {
            RouteNavigator.openWeexPageWithoutNavBar("greenhandsInfo/baseinfo.js", null);
        }

        IQuestApplication.getResumedActivity().finish();
    }
}
