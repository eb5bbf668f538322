package iquest.aiyuangong.com.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示工具类
 */
public final class ToastUtils {

    /**
     * 显示长Toast
     *
     * @param context 上下文
     * @param s       提示内容
     */
    public static void showLong(Context context, String s) {
        // makeText needs a thread with a Looper, normally the main thread; calling these from a
        // plain background thread throws.
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        // Every helper centers the toast with zero offsets instead of the default bottom
        // placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示短Toast
     *
     * @param context 上下文
     * @param s       提示内容
     */
    public static void showShort(Context context, String s) {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示长Toast
     *
     * @param context 上下文
     * @param resId   提示ID
     */
    public static void showLong(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示短Toast
     *
     * @param context 上下文
     * @param resId   提示ID
     */
    public static void showShort(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
