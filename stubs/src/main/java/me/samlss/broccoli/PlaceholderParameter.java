/*
 * Holds a view with its placeholder drawable and animation, which the Builder fills in and
 * Broccoli reads.
 */
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

/** Stand-in for Broccoli's PlaceholderParameter (see Broccoli): a view, its drawable and animation. */
public class PlaceholderParameter {
    View view;
    Animation animation;
    Drawable drawable;

    public static class Builder {
        private final PlaceholderParameter parameter = new PlaceholderParameter();

        public Builder setView(View view) {
            parameter.view = view;
            return this;
        }

        public Builder setAnimation(Animation animation) {
            parameter.animation = animation;
            return this;
        }

        public Builder setDrawable(Drawable drawable) {
            parameter.drawable = drawable;
            return this;
        }

        public PlaceholderParameter build() {
            return parameter;
        }
    }
}
