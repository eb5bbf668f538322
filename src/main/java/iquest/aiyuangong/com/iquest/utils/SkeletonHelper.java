/*
 * Builds a Broccoli placeholder for one view: a rounded-rectangle fill in #F7F8FA with radius
 * value 2f from ShapeDrawables, whose alpha pulses between 0.4 and 1 over 1200 ms, reversing and
 * repeating forever.
 */
package iquest.aiyuangong.com.iquest.utils;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import me.samlss.broccoli.PlaceholderParameter;

public class SkeletonHelper {

    /**
     * Throws so the class stays a static-only holder, even when reached through reflection.
     */
    private SkeletonHelper() {
        throw new UnsupportedOperationException("Can not be instantiated.");
    }

    public static PlaceholderParameter buildSkeleton(View itemView) {
        // A null view yields null rather than a parameter.
        if (itemView == null) {
            return null;
        }
        int bgColor = Color.parseColor("#F7F8FA");
        float radiusPx = 2f;
        View skeleton = itemView;
        int id = skeleton.getId();
        Animation anim = new AlphaAnimation(0.4f, 1f);
        anim.setDuration(1200);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        return new PlaceholderParameter.Builder()
                .setView(skeleton)
                .setAnimation(anim)
                .setDrawable(ShapeDrawables.createRoundRect(bgColor, radiusPx))
                .build();
    }
}
