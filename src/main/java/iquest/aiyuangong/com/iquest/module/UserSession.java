/*
 * Holds the signed-in user's access token and profile in static fields mirrored to the preference
 * keys "access_token" and "user_info"; readers fall back to preferences while a field is empty,
 * and writers update both. Saving a profile also pushes it to the Rong IM cache and the analytics
 * agent, and clearSession empties both keys and logs out of IM. The check and require methods show
 * a dialog or open a login, binding, verification or sign-up page and return false so callers
 * stop, while the fetch methods send timestamped requests with wrapped callbacks.
 */
package iquest.aiyuangong.com.iquest.module;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.NBSAppAgent;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpListEntityCallback;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.util.LogUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.DynamicGroupEntity;
import iquest.aiyuangong.com.iquest.data.entity.OrderCountEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.data.entity.WorksEntity;
import iquest.aiyuangong.com.iquest.dialog.BaseDialog;
import iquest.aiyuangong.com.iquest.dialog.TwoButtonHintDialog;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户会话管理
 */
public final class UserSession {

    /**
     * Memory copy of the token; when it is empty, getAccessToken falls back to preferences.
     */
    private static String        accessToken;
    /**
     * Memory copy of the profile, filled lazily by getUserInfo or isProfileComplete and replaced
     * by saveUserInfo.
     */
    private static UserInfoEntity userInfo;

    /**
     * 保存用户信息
     */
    public static synchronized void saveUserInfo(UserInfoEntity info) {
        // Copies id into user_id and the current token into the entity before it is cached and
        // serialized, so the stored JSON carries both.
        if (info != null) {
            info.setUser_id(info.getId());
            info.setAccess_token(getAccessToken());
        }
        userInfo = info;
        if (info != null) {
            String json = com.alibaba.fastjson.JSON.toJSONString(info);
            // Rong IM gets the id, name and avatar; a null avatar stays a null Uri instead of
            // being parsed.
            UserInfo rongUserInfo = new UserInfo(
                    info.getId(), info.getName(),
                    info.getAvatar() == null ? null : Uri.parse(info.getAvatar()));
            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("user_info", json);
            RongIMModule.refreshUserInfoCache(rongUserInfo);
            RongIM.getInstance().setCurrentUserInfo(rongUserInfo);
            NBSAppAgent.setUserIdentifier(userInfo.getId());
            // 用户信息中含 access token，日志只记录用户 ID
            LogUtil.d("user-info:" + info.getId());
        } else {
            // Writing an empty string rather than removing the key makes the lazy loaders treat it
            // as absent and keep the profile null.
            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("user_info", "");
        }
    }

    /** 修改用户名 */
    public static void setUserName(String name) {
        // Edits the cached entity in place and saves it again, so preferences and Rong IM see the
        // new name; does nothing when no profile is stored.
        UserInfoEntity user = getUserInfo();
        if (user != null) {
            user.setName(name);
            saveUserInfo(user);
        }
    }

    /** 修改头像 */
    public static void setUserAvatar(String avatar) {
        // Same flow as setUserName, so the new avatar also reaches the Rong IM cache.
        UserInfoEntity user = getUserInfo();
        if (user != null) {
            user.setAvatar(avatar);
            saveUserInfo(user);
        }
    }

    // ---- 是否存在用户信息且用户名非空 ----
    public static boolean isProfileComplete() {
        // Loads the stored profile the same way getUserInfo does, then requires a non-empty name,
        // so a profile saved without a name counts as not logged in.
        if (userInfo == null) {
            String cached = PreferenceHelper.getInstance(IQuestApplication.getAppContext())
                    .getString("user_info", null);
            if (!TextUtils.isEmpty(cached)) {
                userInfo = com.alibaba.fastjson.JSON.parseObject(cached, UserInfoEntity.class);
            }
        }
        UserInfoEntity user = userInfo;
        return user != null && !TextUtils.isEmpty(user.getName());
    }

    /** 清除登录状态（退出登录） */
    public static synchronized void clearSession() {
        // Clears both the memory and stored values of the profile and the token, then logs out of
        // Rong IM.
        userInfo = null;
        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("user_info", "");
        accessToken = null;
        PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("access_token", "");
        RongIMModule.logout();
    }

    // ---- Access Token ----

    /** 获取用户 Token（优先从内存缓存读取） */
    public static synchronized String getAccessToken() {
        // The preference value is returned but not kept in the field, so each call while the field
        // is empty reads preferences again.
        if (TextUtils.isEmpty(accessToken)) {
            return PreferenceHelper.getInstance(IQuestApplication.getAppContext())
                    .getString("access_token", null);
        }
        return accessToken;
    }

    // ---- User Info ----

    /** 获取用户基本信息 */
    public static synchronized UserInfoEntity getUserInfo() {
        if (userInfo == null) {
            String str = PreferenceHelper.getInstance(IQuestApplication.getAppContext())
                    .getString("user_info", null);
            if (!TextUtils.isEmpty(str)) {
                userInfo = JSON.parseObject(str, UserInfoEntity.class);
            }
        }
        return userInfo;
    }

    public static boolean requireMobileBound() {
        // Assumes a profile is loaded. BUTTON_RIGHT is the second button, which opens the phone
        // binding page.
        if (TextUtils.isEmpty(getUserInfo().getMobile())) {
            // False is returned as soon as the dialog is shown, without waiting for the user's
            // choice.
            TwoButtonHintDialog.showHint(
                    IQuestApplication.getResumedActivity(),
                    "需要绑定实名手机号才可继续进行", "", "取消", "立即绑定",
                    (view, which) -> {
                        if (which == BaseDialog.ButtonClickListener.BUTTON_RIGHT) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("from", "bind");
                            RouteNavigator.openFlutterPage("bind_phone_number", map);
                        }
                    });
            return false;
        }
        return true;
    }

    public static boolean requireVerification() {
        // Any value other than 1 opens the authentication page straight away, with no dialog, and
        // this method also needs a loaded profile.
        if (getUserInfo().getIs_verify() != 1) {
            Map<String, Object> map = new HashMap<>();
            map.put("from", "index");
            RouteNavigator.openFlutterPage("authentication", map);
            return false;
        }
        return true;
    }

    /**
     * 设置用户 Token
     *
     * @param token 用户 Token
     */
    public static synchronized void setAccessToken(String token) {
        // A null or empty token overwrites the stored value with an empty string, so a later
        // getAccessToken does not return the old token.
        accessToken = token;
        if (!TextUtils.isEmpty(token)) {
            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("access_token", token);
        } else {
            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("access_token", "");
        }
    }

    /** 获取个人信息（GET） */
    public static void fetchUserInfo(String userId,
                                     HttpEntityCallback<UserInfoEntity> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("user_id", userId);
        // Unlike the other fetchers here, this one goes through the no-filter HTTP client.
        IQuestApplication.getNoFilterHttpRequest().sendGetRequest(
                "https://www.service.example/api/user/getOne", null, params, false,
                HttpCallbackUtil.wrap(callback));
    }

    /** 获取我的视频列表（POST） */
    public static void fetchMyVideoList(String userId, int pageSize, String lastId,
                                        HttpListEntityCallback<WorksEntity> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("user_id", userId);
        params.put("page_size", pageSize);
        params.put("last_id", lastId);
        // Sent as a plain POST, not as a JSON body the way fetchUserNews is.
        IQuestApplication.getHttpRequest().sendPostRequest(
                "https://www.service.example/api/video/getMyVideoShow", null, params, false,
                HttpCallbackUtil.wrap(callback));
    }

    /** 获取我的任务数（GET） */
    public static void fetchMyTaskCount(String userId, HttpStringCallback callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("user_id", userId);
        IQuestApplication.getHttpRequest().sendGetRequest(
                "https://www.service.example/api/user/getMyTaskCount", null, params, false,
                HttpCallbackUtil.wrap(callback));
    }

    /**
     * 获取订单统计数量
     */
    public static void fetchOrderCount(HttpEntityCallback<OrderCountEntity> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        // Only the timestamp fields are sent; no user id is passed.
        IQuestApplication.getHttpRequest().sendGetRequest(
                "https://www.service.example/api/service/orderListCount", null, params, false,
                HttpCallbackUtil.wrap(callback));
    }

    /**
     * 获取用户动态列表
     */
    public static void fetchUserNews(int pageSize, String lastId, String userId,
                                     HttpEntityCallback<DynamicGroupEntity> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("page_size", pageSize);
        params.put("last_id", lastId);
        params.put("user_id", userId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest(
                "https://www.service.example/api/v2/user/userNews", null, params, false,
                HttpCallbackUtil.wrap(callback));
    }

    /**
     * 检查是否为达人用户，不是则提示升级
     *
     * @return true=是达人用户，false=显示升级弹窗
     */
    public static boolean requireExpertUser() {
        // Any value other than 1 shows the upgrade dialog. BUTTON_RIGHT passes the current tags,
        // status and id to the sign-up page.
        if (getUserInfo().getIs_geek() != 1) {
            TwoButtonHintDialog.showHint(
                    IQuestApplication.getResumedActivity(),
                    "此功能仅限达人用户使用", "立即申请成为达人用户，获取更多赚赏金的机会",
                    "取消", "升级成达人",
                    (view, which) -> {
                        if (which == BaseDialog.ButtonClickListener.BUTTON_RIGHT) {
                            Map<String, Object> map = new HashMap<>();
                            // Reads the profile again at tap time, so the sign-up page gets the
                            // values current at that moment.
                            map.put("geek_tags", getUserInfo().getGeek_tags());
                            map.put("is_geek", getUserInfo().getIs_geek());
                            map.put("user_id", getUserInfo().getId());
                            RouteNavigator.openFlutterPageWithMask(
                                    "expert_sign_page", map, true);
                        }
                    });
            return false;
        }
        return true;
    }

    /** 未登录时打开登录页 */
    public static boolean checkLogin() {
        // Uses isProfileComplete, so a stored profile without a name also sends the user to the
        // login page.
        if (!isProfileComplete()) {
            RouteNavigator.openLogin();
            return false;
        }
        return true;
    }

    /** 发布服务需登录且为达人 */
    public static boolean checkServerAccess() {
        // Short-circuits: the expert dialog only appears once the login check passes.
        return checkLogin() && requireExpertUser();
    }

    /** 发布服务需绑定手机并实名 */
    public static boolean checkServerProfile() {
        // Verification is checked only after the mobile check passes, so at most one prompt
        // appears per call.
        return requireMobileBound() && requireVerification();
    }
}
