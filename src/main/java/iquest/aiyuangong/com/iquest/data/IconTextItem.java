/*
 * Pairs display text with an optional icon and a selected flag.
 */
package iquest.aiyuangong.com.iquest.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class IconTextItem {

    public boolean selected;

    /**
     * Icon stays null; the other constructors leave selected at the field default, false.
     */
    public IconTextItem(CharSequence t) {
        icon = null;
        text = t;
        selected = false;
    }

    /**
     * Looks up both the text and the drawable by resource id through the context's resources.
     */
    public IconTextItem(Context context, int textId, int iconId) {
        text = context.getResources().getText(textId);
        icon = context.getResources().getDrawable(iconId);
    }

    public IconTextItem(Context context, CharSequence textId, int iconId) {
        text = textId;
        icon = context.getResources().getDrawable(iconId);
    }

    public IconTextItem(Drawable i, CharSequence t) {
        icon = i;
        text = t;
    }

    public Drawable icon;
    public CharSequence text;

    public void setText(CharSequence t) {
        text = t;
    }
}
