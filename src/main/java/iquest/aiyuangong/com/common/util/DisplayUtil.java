package iquest.aiyuangong.com.common.util;

import android.content.Context;

/**
 * Same role as DensityUtil; delegates to it.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
