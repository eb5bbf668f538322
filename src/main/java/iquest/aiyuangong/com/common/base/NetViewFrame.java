package iquest.aiyuangong.com.common.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import iquest.aiyuangong.com.common.R;

/**
 * Root of activity_net_layout, holding the loading view (net_loading) and the fail view
 * (net_fail). While touch interception is on (the loading view shows), its children get no
 * touches.
 */
public class NetViewFrame extends FrameLayout {

    private boolean interceptTouchEvent;

    public NetViewFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    /**
     * Full-screen mode centres the loading view on the screen instead of on this frame, which
     * starts topOffset px below the screen top (e.g. under the title bar); loading also blocks
     * touches then.
     */
    public void setLoadingMode(boolean fullScreen, int topOffset) {
        View loading = findViewById(R.id.net_loading);
        if (loading != null) {
            loading.setTranslationY(fullScreen ? -topOffset / 2f : 0);
        }
        setInterceptTouchEvent(fullScreen);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }
}
