package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Broccoli (me.samlss.broccoli), a skeleton placeholder library that is not served.
 * show() puts each placeholder's drawable as the view's background and starts its animation;
 * removeAllPlaceholders() stops them and puts the old backgrounds back.
 */
public class Broccoli {
    private final List<PlaceholderParameter> placeholders = new ArrayList<>();
    private final Map<View, Drawable> backgrounds = new HashMap<>();

    public Broccoli addPlaceholders(PlaceholderParameter... parameters) {
        for (PlaceholderParameter p : parameters) {
            if (p != null && p.view != null) {
                placeholders.add(p);
            }
        }
        return this;
    }

    public void show() {
        for (PlaceholderParameter p : placeholders) {
            if (!backgrounds.containsKey(p.view)) {
                backgrounds.put(p.view, p.view.getBackground());
            }
            if (p.drawable != null) {
                p.view.setBackground(p.drawable);
            }
            if (p.animation != null) {
                p.view.startAnimation(p.animation);
            }
        }
    }

    public void removeAllPlaceholders() {
        for (PlaceholderParameter p : placeholders) {
            p.view.clearAnimation();
            if (backgrounds.containsKey(p.view)) {
                p.view.setBackground(backgrounds.get(p.view));
            }
        }
        placeholders.clear();
        backgrounds.clear();
    }
}
