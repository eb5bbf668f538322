package iquest.aiyuangong.com.iquest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.R;

/**
 * Device and app facts (bar heights, version name) and soft keyboard control.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    /**
     * Height of a title bar drawn under the status bar: status bar plus R.dimen.title_height.
     */
    public static int getTopBarHeight(Activity activity) {
        return getStatusBarHeight(activity) + activity.getResources().getDimensionPixelSize(R.dimen.title_height);
    }

    /**
     * versionName of this app, "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    /**
     * Whether a shrunken window means the soft keyboard is up: true unless a hardware keyboard is
     * in use.
     */
    public static boolean isKeypadCheckEnabled(Context context) {
        return context.getResources().getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO;
    }
}
