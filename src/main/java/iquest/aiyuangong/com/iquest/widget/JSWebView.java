/*
 * A BridgeWebView that appends the app version to its user agent when constructed.
 * registerJsHandlers registers the calls the web page can make: login, getUserInfo, jumpInstruct
 * and awakenShare. notifyLoginSuccess pushes the stored user to the page through the
 * loginSuccessToWeb handler.
 */
package iquest.aiyuangong.com.iquest.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.weex.module.NativeModule;

public class JSWebView extends BridgeWebView {

    { // 在UserAgent后追加版本号
        // The instance initializer runs after the superclass constructor in each constructor, so
        // getSettings() is usable here.
        appendUserAgent();
    }

    public JSWebView(Context context) {
        super(context);
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void appendUserAgent() {
        // The suffix is two spaces, then "iquest version/", then ScreenUtil.versionName, appended
        // to the existing agent string.
        String _UA = getSettings().getUserAgentString() + "  iquest version/" + ScreenUtil.versionName;

        getSettings().setUserAgentString(_UA);
    }

    // 注册js方法
    public void registerJsHandlers(Activity aty) {
        // The page's callback is answered with an empty string before the login screen opens.
        registerHandler("login", (data, function) -> {
            function.onCallBack("");
            RouteNavigator.openLogin();
        });
        registerHandler("getUserInfo", (data, function) -> {
            // The page receives the serialized stored user, or an empty string when no user is
            // stored.
            if (UserSession.getUserInfo() != null) {
                function.onCallBack(JSON.toJSONString(UserSession.getUserInfo()));
            } else {
                function.onCallBack("");
            }
        });
        registerHandler("jumpInstruct", (data, function) -> {
            // The raw bridge data is passed unchanged, and the page's callback is never answered.
            JumpActivityModule.StartActivityByAgreement(data);
        });
        registerHandler("awakenShare", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                // Only non-empty data beginning with "{" is parsed as JSON and opens the share
                // panel on the resumed activity; any other string is ignored.
                if (data.startsWith("{")) {
                    // 分享
                    NativeModule.setSharePanel(JSON.parseObject(data), (BaseActivity) IQuestApplication.getResumedActivity());
                }
            }
        });
    }

    // 通知登录成功
    public void notifyLoginSuccess() {
        UserInfoEntity object = UserSession.getUserInfo();
        // Nothing is sent to the page when no user is stored.
        if (object == null) {
            return;
        }

        String data = JSON.toJSONString(object);
        // The page's reply is ignored by the empty response handler.
        callHandler("loginSuccessToWeb", data, result -> {
        });
    }

}
