/*
 * Thin facade: dip2px, dp2px and dpToPx all forward to the common module's dp2px, px2dip forwards
 * likewise, and the screen size is read from the context's display metrics.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.content.Context;

/**
 * App-side name for the conversions of common.util.DensityUtil, and the screen size.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return iquest.aiyuangong.com.common.util.DensityUtil.dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return iquest.aiyuangong.com.common.util.DensityUtil.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return iquest.aiyuangong.com.common.util.DensityUtil.dp2px(context, dp);
    }

    public static int px2dip(Context context, float px) {
        return iquest.aiyuangong.com.common.util.DensityUtil.px2dip(context, px);
    }

    /**
     * Returns pixels, not dp, taken from the context's resources at call time.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
