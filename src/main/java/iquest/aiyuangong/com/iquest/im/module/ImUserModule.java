/*
 * Resolves IM user profiles for Rong. Lookups check RongUserInfoManager first and synthesize a
 * local notification user for id "10000". Otherwise they fetch from the server, store the result
 * in a SparseArray keyed by the user id's hashCode, and push it to Rong. When a group id is given,
 * the result also goes to Rong's group-member cache. Blacklist queries and add/remove calls are
 * passed to Rong, with its callbacks translated into the app's own callback interfaces.
 */
package iquest.aiyuangong.com.iquest.im.module;

import android.text.TextUtils;
import android.util.SparseArray;

import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.callback.CompletionCallback;
import iquest.aiyuangong.com.iquest.callback.ResultCallback;
import iquest.aiyuangong.com.iquest.callback.UserInfoCallback;
import iquest.aiyuangong.com.iquest.data.entity.ImUserEntity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

public class ImUserModule {

    /**
     * Filled by successful fetches and by createNotifyUser; read only through getCachedUserInfo.
     */
    private static SparseArray<UserInfo> userInfoCache = new SparseArray<>();

    private static UserInfo resolveUserInfo(String userId, UserInfoCallback completion, String groupId){
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        // "10000" always gets a freshly built notify user, which then counts as found, so the
        // completion receives it synchronously. "20000" and "30000" are always refetched. If Rong
        // had nothing for them, null is returned and the completion fires only from the response.
        // If Rong had a copy, it is also passed below, so the completion fires twice: now and
        // after the fetch.
        if(isSystemUser(userId)){
            if("10000".equals(userId)){
                userInfo = ImUserModule.createNotifyUser();
                RongIMModule.refreshUserInfoCache(userInfo);
            } else {
                fetchUserInfo(userId, completion, groupId);
                if (userInfo == null) {
                    return null;
                }
            }
        }
        // For ordinary ids, a Rong cache hit reaches the completion immediately. A miss returns
        // null and leaves the completion to the server response.
        if (userInfo == null) {
            if("10000".equals(userId)){
                userInfo = ImUserModule.createNotifyUser();
                RongIMModule.refreshUserInfoCache(userInfo);
            } else {
                fetchUserInfo(userId, completion, groupId);
            }
        } else if (completion != null) {
            completion.onUserInfoLoaded(userInfo);
        }
        return userInfo;
    }

    public static void fetchUserInfo(final String userId, final UserInfoCallback callback, final String groupId) {
        HttpEntityCallback<ImUserEntity> httpCallback = new HttpEntityCallback<ImUserEntity>() {
            @Override
            public void onSuccess(ImUserEntity imUserEntity, int id) {
                UserInfo userInfo = imUserEntity.convert();
                // The caller is notified before the local and Rong caches are updated.
                if (callback != null) {
                    callback.onUserInfoLoaded(userInfo);
                }
                // The key comes from the user id in the response, not the requested userId.
                userInfoCache.put(imUserEntity.userId.hashCode(), userInfo);
                RongIMModule.refreshUserInfoCache(userInfo);
                // A group-member entry is written only when a non-empty group id was supplied.
                if (!TextUtils.isEmpty(groupId)) {
                    RongIMModule.refreshGroupUserInfoCache(imUserEntity.convertGroupUserInfo(groupId));
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        };
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("user_id", userId);
        IQuestApplication.getHttpRequest().sendGetRequest("https://api.service.example/api/user/getRongUserInfo", null, params, false, HttpCallbackUtil.wrap(httpCallback));
    }

    public UserInfo getCachedUserInfo(String userId) {
        // Although this is an instance method, it reads the shared static cache; ids never fetched
        // or synthesized yield null.
        return userInfoCache.get(userId.hashCode());
    }

    public static UserInfo getUserInfo(String userId, final UserInfoCallback completion, String groupId) {
        return resolveUserInfo(userId, completion, groupId);
    }

    public static void checkBlacklist(String userId, final ResultCallback callback) {
        RongIM.getInstance().getBlacklistStatus(userId, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                if(callback != null){
                    // Every status other than IN_BLACK_LIST is reported as false.
                    callback.onResult(blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if(callback != null){
                    // Failures go to onStatusChanged with Rong's numeric error code, never to
                    // onResult.
                    callback.onStatusChanged(errorCode.getValue());
                }
            }
        });
    }

    public static void setBlacklist(String userId, boolean add, final CompletionCallback callback) {
        RongIMClient.OperationCallback operationCallback = new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode.getValue());
                }
            }
        };
        // The add flag picks the Rong call; both report through the same operationCallback.
        if (add) {
            RongIM.getInstance().addToBlacklist(userId, operationCallback);
        } else {
            RongIM.getInstance().removeFromBlacklist(userId, operationCallback);
        }
    }

    public static UserInfo createNotifyUser() {
        // Each call builds a new UserInfo and overwrites the cached "10000" entry.
        UserInfo notifyUser = new UserInfo("10000", "通知", AppConstants.informImageUri);
        userInfoCache.put("10000".hashCode(), notifyUser);
        return notifyUser;
    }

    // Reserved account ids used by the system rather than by real users.
    public static boolean isSystemUser(String userId){
        return TextUtils.equals(userId, "10000") || TextUtils.equals(userId, "30000")
            || TextUtils.equals(userId, "20000");
    }
}
