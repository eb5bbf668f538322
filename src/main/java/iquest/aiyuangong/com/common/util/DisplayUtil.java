package iquest.aiyuangong.com.common.util;

import android.content.Context;

/**
 * Same role as DensityUtil/ScreenUtil; delegates to them.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }
}
