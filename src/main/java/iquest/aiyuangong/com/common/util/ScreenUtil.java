package iquest.aiyuangong.com.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen and bar sizes in px, plus app-wide values shared through static fields. screenSize and
 * statusBarHeight are read from the display when the class loads; the other fields keep their
 * defaults until the app sets them.
 */
public final class ScreenUtil {

    /** [0] width, [1] height of the display in px. */
    public static int[] screenSize;
    public static int statusBarHeight;
    public static int navigationBarHeight;
    /** Height of the top navigation bar the Weex pages reserve, px. */
    public static int navigationHeight;
    /** Height of the main tab bar, px. */
    public static int tabBarHeight;
    /** True when the content is drawn under a translucent status bar. */
    public static boolean immersive;
    /** Last known position of the device. */
    public static double latitude;
    public static double longitude;
    /** Position of the signed-in user. */
    public static double userLatitude;
    public static double userLongitude;
    public static String versionName;
    /** Identifier of a visitor who is not signed in. */
    public static String guestId;

    static {
        Resources system = Resources.getSystem();
        DisplayMetrics metrics = system.getDisplayMetrics();
        screenSize = new int[]{metrics.widthPixels, metrics.heightPixels};
        statusBarHeight = dimension(system, "status_bar_height");
    }

    private ScreenUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        return dimension(context.getResources(), "status_bar_height");
    }

    /**
     * Height of the on-screen navigation bar: the real display height minus the height usable by
     * the app, 0 without such a bar.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    private static int dimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
