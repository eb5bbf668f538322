/*
 * Fetches activity popups from the server and shows only those this user or guest has not seen
 * yet. It also schedules task-message dialogs and loads banner and geek-guide data.
 * loadActivityPopups filters the response by login requirement and lets addPopupIfNotShown check
 * and record each popup id in a shared preference string. It then passes the remaining popups to
 * showActionDialog. The geek-guide path downloads an image, saves it to a fixed storage path and
 * stores the accompanying url in preferences.
 */
package iquest.aiyuangong.com.iquest.module;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpListEntityCallback;
import com.weexbox.core.net.callback.HttpStringCallback;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.util.DelayUtil;
import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.HttpActionEntity;
import iquest.aiyuangong.com.iquest.data.entity.ActionEntity;
import iquest.aiyuangong.com.iquest.dialog.ActionTaskDialog;
import iquest.aiyuangong.com.iquest.dialog.ActionViewDialog;
import iquest.aiyuangong.com.iquest.im.message.ActionTaskMessage;
import iquest.aiyuangong.com.iquest.utils.FileUtils2;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ActionModule {
    public static void showActionDialog(Activity activity, List<ActionEntity> popups) {
        Dialog dialog = new ActionViewDialog(activity, popups);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The dialog is built inside the delayed task, so it attaches to whichever activity is resumed
     * 1500 ms later, not the one resumed when this method was called.
     */
    public static void showTaskMessageDialog(final ActionTaskMessage data) {
        DelayUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionTaskDialog dialog = new ActionTaskDialog(IQuestApplication.getResumedActivity(), data);
                dialog.show();
            }
        }, 1500L);
    }

    public static void loadActivityPopups(final Activity activity) {
        HttpCallback httpCallback = new HttpListEntityCallback<HttpActionEntity>() {

            @Override
            public void onSuccess(HttpActionEntity response, int id) {
                if (response != null) {
                    if (response.activity_popups != null && response.activity_popups.size() >= 1) {
                        final List<ActionEntity> popups = new ArrayList<>();
                        // Users with a complete profile only get popups flagged is_need_login ==
                        // 1, tracked under their user id. Everyone else only gets popups flagged
                        // 0, tracked under ScreenUtil.guestId, so the two histories stay separate.
                        if (UserSession.isProfileComplete()) {
                            for (ActionEntity actionEntity : response.activity_popups) {
                                if (actionEntity.is_need_login == 1) {
                                    addPopupIfNotShown(popups, actionEntity, UserSession.getUserInfo().getId());
                                }
                            }

                            // No dialog opens when every popup was filtered out or already
                            // recorded as shown.
                            if (popups.size() > 0) {
                                showActionDialog(activity, popups);
                            }
                        } else {
                            for (ActionEntity actionEntity : response.activity_popups) {
                                if (actionEntity.is_need_login == 0) {
                                    addPopupIfNotShown(popups, actionEntity, ScreenUtil.guestId);
                                }
                            }

                            if (popups.size() > 0) {
                                showActionDialog(activity, popups);
                            }
                        }
                    }
                }
            }

            // Failures are dropped silently and no popup is shown.
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        };

        // The callback passes through HttpCallbackUtil.wrap twice, and the GET is sent with no
        // headers or parameters.
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.appserver.example/api/activity/getActivityPopups", null, null, false, HttpCallbackUtil.wrap(HttpCallbackUtil.wrap(httpCallback)));
    }

    /**
     * Keeps the history as one growing preference string of "[id]userid" tokens. A popup is
     * recorded as shown as soon as it is added to the list, before any dialog appears. A token
     * only counts as a match when another token follows it or when it ends the string. Example:
     * with history "[5]u12", popup 5 for user "u1" builds "[5]u1". That is a substring, but it is
     * neither followed by "[" nor at the end, so the popup is still added.
     */
    public static void addPopupIfNotShown(List<ActionEntity> popups, ActionEntity result, String userid) {
        String actionId = PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getString("actionId", "");
        String id = "[" + result.id + "]" + userid;
        if (!actionId.contains(id + "[") && !actionId.endsWith(id)) {
            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("actionId", actionId + id);
            popups.add(result);
        }
    }

    /**
     * Adds the type to timestamped parameters and hands the caller's callback to the request
     * unwrapped.
     */
    public static void loadBanner(String type, HttpCallback httpCallback) {
        HttpParams httpParams = HttpParamsFactory.createTimestampParams();
        httpParams.put("type", type);
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.appserver.example/api/banner/getBanner", null, httpParams, false, httpCallback);
    }


    public static void showGeekGuide() {
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.appserver.example/api/user/getGeekGuide", null, null, false, new HttpStringCallback() {
            @Override
            public void onSuccess(String response, int id) {
                // Stops when the body is not a JSON object or has no img_url. The image file is
                // saved before daren_url is stored, and url is passed to putString as read, even
                // when that key was missing.
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject != null && jsonObject instanceof JSONObject) {
                    final String url = jsonObject.getString("url");
                    String imgUrl = jsonObject.getString("img_url");
                    if (imgUrl == null) {
                        return;
                    }

                    BitmapUtil.displayImage(IQuestApplication.getAppContext(), new SimpleTarget<BitmapDrawable>() {
                        @Override
                        public void onResourceReady(@NonNull BitmapDrawable resource, @Nullable Transition<? super BitmapDrawable> transition) {
                            FileUtils2.saveBitmap(resource.getBitmap(), AppConstants.StoragePaths.darenImagePath);
                            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putString("daren_url", url);
                        }
                    }, imgUrl);
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        });
    }

    /**
     * Calls the same endpoint as showGeekGuide but hands the raw response to the caller and saves
     * nothing.
     */
    public static void fetchGeekGuide(HttpCallback callback) {
        IQuestApplication.getHttpRequest().sendGetRequest("https://www.appserver.example/api/user/getGeekGuide", null, null, false, callback);
    }
}
