/*
 * Base class for the app's activities, built on WBBaseActivity. onCreate reads the theme's close
 * animations, which finish applies, and can set up swipe-back through SwipeBackHelper. onResume
 * and onPause report page start and end to analytics, and dispatchTouchEvent drops touch-downs
 * that come too quickly. Subclasses change behavior through hooks: needSwipeBack is off by
 * default, while needStatistics and doOnConfigurationChanged are on. initNightView can add a
 * full-window overlay, and onDestroy removes it.
 */
package iquest.aiyuangong.com.common.base.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.CallSuper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.socialize.UMShareAPI;
import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.callback.HttpCallback;

import iquest.aiyuangong.com.common.util.Logger;
import iquest.aiyuangong.com.common.util.PermissionUtil;
import iquest.aiyuangong.com.common.analytics.UmengAnalytics;

public class BaseActivity extends WBBaseActivity implements HttpCallback.IFinishListener {

    public final static String NIGHT_DAY_CHANGED_KEY = "BaseActivity.NightDayChangedKey";
    private FrameLayout mNightView = null;
    private FrameLayout.LayoutParams mNightViewParam;

    public static int activityCount;
    /**
     * These hold resource ids of the theme's close-transition animations, or 0 when the theme
     * defines none. They are read in onCreate and passed to overridePendingTransition in finish.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public void addNightDayChanger() {
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (needSwipeBack()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The close animations are attributes of the windowAnimationStyle style, not of the theme
        // itself, so that style id is resolved first. Each TypedArray is recycled before the
        // variable is reused.
        TypedArray a = getTheme().obtainStyledAttributes(
                new int[]{
                        android.R.attr.windowAnimationStyle
                });
        int windowAnimationStyleResId = a.getResourceId(0, 0);
        a.recycle();
        if (windowAnimationStyleResId > 0) {
            a = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                    new int[]{
                            android.R.attr.activityCloseEnterAnimation,
                            android.R.attr.activityCloseExitAnimation
                    });
            this.activityCloseEnterAnimation = a.getResourceId(0, 0);
            this.activityCloseExitAnimation = a.getResourceId(1, 0);
            a.recycle();
        }
        if (needSwipeBack()) {
            SwipeBackHelper.onCreate(this);
            // These values tune SwipeBackHelper's sensitivity, the edge zone where a swipe can
            // start, and the offset of the related page underneath.
            SwipeBackHelper.getCurrentPage(this)
                    .setSwipeBackEnable(true)
                    .setSwipeSensitivity(0.5f)
                    .setSwipeRelateEnable(true)
                    .setSwipeEdgePercent(0.1f)
                    .setSwipeRelateOffset(300);
        }

        if (needStatistics()) {
            UmengAnalytics.setDebugMode(false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so share flows started from this activity get their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needStatistics()) {
            Logger.log("Page", "Enter activity: " + getSimpleName());
            // Start and end both use the class's simple name, so each onPageStart in onResume is
            // matched by the onPageEnd in onPause.
            UmengAnalytics.onPageStart(getSimpleName());
            UmengAnalytics.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (needStatistics()) {
            Logger.log("Page", "Leave activity: " + getSimpleName());
            UmengAnalytics.onPageEnd(getSimpleName());
            UmengAnalytics.onPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The event fires only for request code 112, and only when PermissionUtil returns true.
        // Its key is this instance's hashCode followed by "PermissionsResult", and listeners must
        // build the same key.
        boolean result = PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (requestCode == 112 && result) {
            Event.Companion.emit(hashCode() + "PermissionsResult", null);
        }
    }

    private void destroyView() {
        // The overlay is removed from the same parent initNightView used: the content frame when
        // swipe-back is on, otherwise the decor view. needSwipeBack must return the same value at
        // both times.
        if (mIsAddedView) {
            if (mNightView != null) {
                if (needSwipeBack()) {
                    ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                    contentView.removeView(mNightView);
                } else {
                    ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
                    contentView.removeView(mNightView);
                }

            }
            mNightView = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (needSwipeBack()) {
            Logger.log("Page", "Destroy activity: " + getSimpleName());
            SwipeBackHelper.onDestroy(this);
        }
        destroyView();
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so the theme's close animations are used. Ids of 0 mean no
        // animation.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    private boolean mIsAddedView = false;

    protected void initNightView() {
        // The flag keeps the overlay from being added more than once per activity.
        if (mIsAddedView) {
            return;
        }
        mNightViewParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNightView = new FrameLayout(this);
        if (needSwipeBack()) {
            ViewGroup contentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.addView(mNightView, mNightViewParam);
        } else {
            ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
            contentView.addView(mNightView, mNightViewParam);
        }
        mIsAddedView = true;
    }

    protected boolean doOnConfigurationChanged() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every configuration change forces portrait unless a subclass returns false from
        // doOnConfigurationChanged.
        if (doOnConfigurationChanged()) {
            BaseActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onConfigurationChanged(newConfig);
    }

    protected boolean needStatistics() {
        return true;
    }

    /**
     * 屏蔽字体对系统造成的影响
     */
    @Override
    public Resources getResources() {
        // This runs on every call. A scale of 1.3, for example, is replaced by a default
        // configuration with scale 1.0, after which this call and later calls see 1.0 and skip the
        // update.
        Resources resource = super.getResources();
        float fontSize = resource.getConfiguration().fontScale;
        if (fontSize != 1.f) {
            // 1:表示非缩放状态。即默认大小
            Configuration con = new Configuration();
            con.setToDefaults();
            resource.updateConfiguration(con, resource.getDisplayMetrics());
        }
        return resource;
    }

    protected String getSimpleName() {
        return this.getClass().getSimpleName();
    }

    private long lastClickTime;

    public boolean isFastDoubleClick() {
        // This returns true when called within 300 ms of the last accepted call, without moving
        // the base time. For example, accepted at 1000, a call at 1200 gives true and one at 1301
        // gives false, making 1301 the new base. A negative gap counts as not fast and resets the
        // base.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD <= 300) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. A swallowed down returns true without reaching any view,
        // while the rest of that gesture still goes to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    @CallSuper
    public void onHttpRequestFinish(String tag, int from) {
    }

    protected boolean needSwipeBack() {
        return false;
    }

    protected void disableSwipeBack() {
        // These act only when swipe-back is enabled. Any exception from SwipeBackHelper is printed
        // and ignored.
        if (needSwipeBack()) {
            try {
                SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void enableSwipeBack() {
        if (needSwipeBack()) {
            try {
                SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
