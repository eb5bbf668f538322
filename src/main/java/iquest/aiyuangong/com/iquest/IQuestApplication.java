/*
 * Start-up and process-wide access points. onCreate stores the static instance and two HTTP
 * helpers, makes sure a guest id exists, and registers activity tracking, routes and Weex
 * extensions. It then sets up Realm, the cache, sharing, IM and a connectivity receiver. Static
 * getters hand these out to the rest of the app and return null before onCreate has run.
 * ActivityTracker keeps resumedActivity on the last resumed activity, which RouteNavigator opens
 * pages from.
 */
package iquest.aiyuangong.com.iquest;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.tencent.liteav.demo.videorecord.TCVideoRecordActivity;
import com.weexbox.core.net.HttpRequestHelper;
import com.weexbox.core.router.Router;
import com.weexbox.core.util.ActivityManager;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.base.FlutterActivity;
import iquest.aiyuangong.com.iquest.broadcastreceiver.NetWorkStateReceiver;
import iquest.aiyuangong.com.iquest.data.cache2.CacheManager;
import iquest.aiyuangong.com.iquest.http.HttpRequestNoFilterHelper;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.migration.UploadDataMigration;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.page.PageType;
import iquest.aiyuangong.com.iquest.ui.LoginActivity;
import iquest.aiyuangong.com.iquest.ui.PDFViewActivity;
import iquest.aiyuangong.com.iquest.ui.SelectVideoActivity;
import iquest.aiyuangong.com.iquest.ui.WebActivity;
import iquest.aiyuangong.com.iquest.ui.comment.CommentActivity;
import iquest.aiyuangong.com.iquest.ui.im.ImVideoActivity;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.ui.tagpage.TagPageActivity;
import iquest.aiyuangong.com.iquest.ui.task.TaskDetailActivity;
import iquest.aiyuangong.com.iquest.ui.user.UserInfoActivity;
import iquest.aiyuangong.com.iquest.ui.video.VideoActivity;
import iquest.aiyuangong.com.iquest.utils.DeviceUtils;
import iquest.aiyuangong.com.iquest.utils.PlatformUmengShare;
import iquest.aiyuangong.com.iquest.weex.component.AMapComponent;
import iquest.aiyuangong.com.iquest.weex.component.PieChartComponent;
import iquest.aiyuangong.com.iquest.weex.component.VideoComponent;
import iquest.aiyuangong.com.iquest.weex.component.ViewPagerComponent;
import iquest.aiyuangong.com.iquest.weex.module.IQuestModalModule;
import iquest.aiyuangong.com.iquest.weex.module.NativeModule;
import iquest.aiyuangong.com.iquest.weex.module.NetworkModule;
import iquest.aiyuangong.com.iquest.weex.module.StoreModule;
import iquest.aiyuangong.com.iquest.weex.ui.WeexPageActivity;

import java.util.Collections;
import java.util.UUID;

public class IQuestApplication extends Application {

    /**
     * Static fields are set in onCreate or by ActivityTracker and live as long as the process.
     */
    private static IQuestApplication instance;
    private static Activity resumedActivity;
    private static HttpRequestHelper httpRequest;
    private static HttpRequestHelper noFilterHttpRequest;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        resumedActivity = null;
        httpRequest = new HttpRequestHelper();
        // A second helper, kept apart from httpRequest and handed out only by
        // getNoFilterHttpRequest.
        noFilterHttpRequest = new HttpRequestNoFilterHelper();
        // The signed-in user's token goes with every request.
        HttpRequestHelper.setCommonHeaders(() -> TextUtils.isEmpty(UserSession.getAccessToken()) ? null
                : Collections.singletonMap("Authorization", "Bearer " + UserSession.getAccessToken()));
        ScreenUtil.versionName = DeviceUtils.getVersionName(this);
        // A visitor keeps one id from the first start on.
        PreferenceHelper prefs = PreferenceHelper.getInstance(this);
        // An empty stored value is taken to mean no id yet, so a UUID is written only on the first
        // start and later starts find it.
        if (prefs.getString("guestId", "").isEmpty()) {
            prefs.putString("guestId", UUID.randomUUID().toString());
        }
        // Read back from preferences, so first and later starts take the same path to
        // ScreenUtil.guestId.
        ScreenUtil.guestId = prefs.getString("guestId", "");
        // Registered before any activity can start, so the first screen's resume is already
        // tracked.
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // Routes and Weex names must be registered before RouteNavigator or Weex pages look them
        // up.
        registerRoutes();
        registerWeex();
        // Realm.init has to run before the default configuration is set. Schema version 2 makes
        // Realm run UploadDataMigration on stores at an older version.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new UploadDataMigration())
                .build());
        CacheManager.init(this);
        PlatformUmengShare.setAppContext(this);
        RongIMModule.init(this);
        // Connectivity broadcasts are received on the application context for as long as the
        // process runs.
        registerReceiver(new NetWorkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void registerRoutes() {
        Router.register(PageType.PAGE_WEEX, WeexPageActivity.class);
        Router.register(PageType.PAGE_WEB, WebActivity.class);
        Router.register(PageType.PAGE_PDF, PDFViewActivity.class);
        Router.register(PageType.PAGE_FLUTTER, FlutterActivity.class);
        Router.register(PageType.PAGE_TASK_DETAIL, TaskDetailActivity.class);
        Router.register(PageType.PAGE_COMMENT_LIST, CommentActivity.class);
        Router.register(PageType.PAGE_TAG, TagPageActivity.class);
        Router.register(PageType.PAGE_LOGIN, LoginActivity.class);
        Router.register(PageType.PAGE_NATIVE_PERSON_DETAILS, UserInfoActivity.class);
        Router.register(PageType.PAGE_VIDEO, VideoActivity.class);
        Router.register(PageType.PAGE_VIDEO_SIMPLE, ImVideoActivity.class);
        Router.register(PageType.PAGE_SELECT_VIDEO, SelectVideoActivity.class);
        Router.register(PageType.PAGE_VIDEO_RECORD, TCVideoRecordActivity.class);
    }

    /**
     * A WXException from any registration skips the rest of the block; it is printed rather than
     * rethrown, so start-up goes on.
     */
    private void registerWeex() {
        try {
            WXSDKEngine.registerModule("native", NativeModule.class);
            WXSDKEngine.registerModule("store", StoreModule.class);
            WXSDKEngine.registerModule("network", NetworkModule.class);
            WXSDKEngine.registerModule("modal", IQuestModalModule.class);
            WXSDKEngine.registerComponent("amap", AMapComponent.class);
            WXSDKEngine.registerComponent("pie-chart", PieChartComponent.class);
            WXSDKEngine.registerComponent("video", VideoComponent.class);
            WXSDKEngine.registerComponent("view-pager", ViewPagerComponent.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    /**
     * getAppContext and getContext return the same instance.
     */
    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * getResumedActivity and getCurrentActivity return the same field. It is null before the first
     * resume, or after the tracked activity is destroyed with no other open one left.
     */
    public static Activity getResumedActivity() {
        return resumedActivity;
    }

    public static Activity getCurrentActivity() {
        return resumedActivity;
    }

    /**
     * getHttpRequest and getApi return the same helper.
     */
    public static HttpRequestHelper getHttpRequest() {
        return httpRequest;
    }

    public static HttpRequestHelper getApi() {
        return httpRequest;
    }

    public static HttpRequestHelper getNoFilterHttpRequest() {
        return noFilterHttpRequest;
    }

    /** The MainActivity when it is open, else null. */
    public Activity getTopActivity() {
        // Returns the first MainActivity in ActivityManager's list, scanning in list order.
        for (Activity activity : ActivityManager.getInstance().getAllActivities()) {
            if (activity instanceof MainActivity) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Only resume and destroy change anything; the other callbacks are empty.
     */
    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume overwrites the field, and pausing does not clear it, so it holds the
            // last activity resumed.
            resumedActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Runs only when the destroyed activity is the tracked one; otherwise the field
            // already points elsewhere.
            if (resumedActivity == activity) {
                // The screen below it comes back to the front.
                resumedActivity = null;
                // Keeps the last open, non-finishing activity in list order, skipping the one
                // being destroyed. For example, with [MainActivity, TaskDetailActivity] and
                // TaskDetailActivity destroyed, this gives MainActivity. If none qualify, the
                // field stays null.
                for (Activity open : ActivityManager.getInstance().getAllActivities()) {
                    if (open != activity && !open.isFinishing()) {
                        resumedActivity = open;
                    }
                }
            }
        }
    }
}
