/*
 * A TabWidget that behaves like the platform one but swallows any exception its focus-change
 * handling throws, so a failure there never propagates out of onFocusChange; TabsView builds its
 * tab strip on it.
 */
package iquest.aiyuangong.com.common.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

public class SafeTabWidget extends TabWidget {
    public SafeTabWidget(Context context) {
        super(context);
    }

    public SafeTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            super.onFocusChange(v, hasFocus);
        } catch (Exception e) {
            // Exceptions from the base focus handling are ignored
        }
    }
}
