/*
 * Status bar helpers for activities. setTransparentStatusBar and its three aliases make the bar
 * transparent with content drawn beneath it, setStatusBarColor paints it a color resource, and
 * setLightStatusBar with its alias switches the icons between dark and light. The color-setting
 * paths go through prepare, which sets the window flags a status bar color needs.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Transparent status bar with the content laid out beneath it. */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = prepare(activity);
        View decor = window.getDecorView();
        // Existing visibility flags are kept and only the two layout flags are added, so earlier
        // settings such as light icons survive.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparent(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes) {
        prepare(activity).setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /** dark = true gives dark icons and text (for light backgrounds); needs Android 6.0. */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; dark = false clears it and keeps every other
        // flag.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarDarkText(Activity activity, boolean dark) {
        setLightStatusBar(activity, dark);
    }

    private static Window prepare(Activity activity) {
        Window window = activity.getWindow();
        // Window.setStatusBarColor has an effect only when the translucent flag is cleared and the
        // window draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }
}
