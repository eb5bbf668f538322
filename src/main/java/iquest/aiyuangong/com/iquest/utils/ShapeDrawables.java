/*
 * Factory methods for filled rectangle, rounded-rectangle and oval GradientDrawables, built in
 * code from a color or a color array and a corner radius. The class is never instantiated.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.GradientDrawable;

/**
 * 用代码绘制的形状
 */
public class ShapeDrawables {

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private ShapeDrawables() {
        throw new UnsupportedOperationException("Can not be instantiated.");
    }

    public static GradientDrawable createRoundRect(int color, float corner) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(corner);
        d.setColor(color);
        return d;
    }

    /**
     * Requires API level >= 16
     */
    @TargetApi(16)
    public static GradientDrawable createGradientRoundRect(int[] colors, float corner) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(corner);
        // setColors needs API 16. The colors are spread along the drawable's default top-to-bottom
        // orientation.
        d.setColors(colors);
        return d;
    }

    public static GradientDrawable createOval(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    /**
     * Requires API level >= 16
     */
    @TargetApi(16)
    public static GradientDrawable createGradientOval(int[] colors) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        // Same gradient behavior as createGradientRoundRect, but with an oval shape and no corner
        // radius.
        d.setColors(colors);
        return d;
    }

}
