/*
 * Turns a JSON page description, arriving from web content through StartActivityByAgreement, into
 * navigation. dispatchJump parses it and sends the user to login when the page needs it and the
 * profile is incomplete. It then branches on the type field to open a weex, web or flutter page,
 * run a native command, or fire a POST. switchMainTab and openChat carry out two of the native
 * commands.
 */
package iquest.aiyuangong.com.iquest.module;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.util.ActivityManager;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.page.PageType;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;

import java.util.HashMap;
import java.util.Map;

public class JumpActivityModule {

    @JavascriptInterface
    public static void StartActivityByAgreement(String pageStr) {
        // Null or empty input is ignored.
        if (TextUtils.isEmpty(pageStr)) {
            return;
        }
        dispatchJump(pageStr);
    }


    private static void dispatchJump(String pageStr) {
        pageStr = pageStr.replace("appscheme://iquest?pageStr=", "");
        if (!TextUtils.isEmpty(pageStr)) {
            JSONObject jsonObject = JSONObject.parseObject(pageStr);
            String type = jsonObject.getString("type");
            String path = jsonObject.getString("path");
            boolean isNeedLogin = jsonObject.getBooleanValue("isNeedLogin");

            // The login check runs before any type is examined, so a page marked isNeedLogin never
            // opens while the profile is incomplete. A missing isNeedLogin counts as false.
            if (isNeedLogin && !UserSession.isProfileComplete()) {
                RouteNavigator.openLogin();
                return;
            }

            if (PageType.PAGE_WEEX.equals(type)) {
                JSONObject paramsJson = jsonObject.getJSONObject("params");
                // Missing params become an empty map, and a missing navBarHidden defaults to
                // false.
                Map<String, Object> paramsMap = paramsJson != null ? paramsJson.getInnerMap() : new HashMap<String, Object>();
                Boolean navBarHidden = jsonObject.getBoolean("navBarHidden");
                if (navBarHidden == null) {
                    navBarHidden = false;
                }
                RouteNavigator.openWeexPage(navBarHidden, path, paramsMap);
            } else if ("native".equals(type)) {
                // For the native type, params is read as a JSON string and parsed again for each
                // path. Paths not listed here do nothing, as do unknown types.
                String params = jsonObject.getString("params");
                if ("chatCommand".equals(path)) {
                    openChat(path, params);
                } else if ("videoCommand".equals(path)) {
                    RouteNavigator.openVideo(JSON.parseObject(params).getIntValue("id"));
                } else if (TextUtils.equals("toMainPage", path)) {
                    switchMainTab(JSON.parseObject(params).getIntValue("toIndex"));
                } else if (TextUtils.equals("taskDetails", path)) {
                    RouteNavigator.openTaskDetail(JSON.parseObject(params).getString("id"));
                } else if (TextUtils.equals("personCenterInfo", path)) {
                    RouteNavigator.openPersonCenter(JSON.parseObject(params).getString("userId"));
                }
            } else if (PageType.PAGE_WEB.equals(type)) {
                RouteNavigator.openWebPage(path);
            } else if ("interface".equals(type)) {
                callInterface(path);
            } else if (PageType.PAGE_FLUTTER.equals(type)) {
                JSONObject paramsJson = jsonObject.getJSONObject("params");
                Map<String, Object> paramsMap = paramsJson != null ? paramsJson.getInnerMap() : new HashMap<String, Object>();
                RouteNavigator.openFlutterPage(path, paramsMap);
            }
        }
    }

    /**
     * POSTs to the server base URL plus path with no parameters and ignores both success and
     * failure.
     */
    private static void callInterface(String path) {
        HttpStringCallback httpCallback = new HttpStringCallback() {
            @Override
            public void onSuccess(String response, int id) {

            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        };
        IQuestApplication.getHttpRequest().sendPostRequest("https://www.appserver.example/" + path, null, null, false, HttpCallbackUtil.wrap(httpCallback));
    }

    /**
     * Emits main_switch_tab with toIndex for listeners. It then finishes every activity
     * ActivityManager tracks that is not a MainActivity, so only MainActivity instances stay open
     * among them.
     */
    public static void switchMainTab(int toIndex) {
        Map<String, Object> map = new HashMap<>();
        map.put("toIndex", toIndex);
        Event.Companion.emit("main_switch_tab", map);

        for (Activity activity : ActivityManager.getInstance().getAllActivities()) {

            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }

        }

    }

    /**
     * conversationType "1" opens a private chat, and any other value, including a missing one,
     * opens a group chat, both on the currently resumed activity. The path check always passes
     * here, since dispatchJump only calls this with chatCommand.
     */
    private static void openChat(String path, String params) {
        JSONObject jsonObject = JSONObject.parseObject(params);
        String type = jsonObject.getString("conversationType");
        String targetId = jsonObject.getString("targetId");
        String title = jsonObject.getString("userName");
        if (!TextUtils.isEmpty(path)) {
            if ("1".equals(type)) {
                RongIMModule.openPrivateChat(IQuestApplication.getResumedActivity(), targetId, title);
            } else {
                RongIMModule.openGroupChat(IQuestApplication.getResumedActivity(), targetId, title);
            }
        }
    }
}
