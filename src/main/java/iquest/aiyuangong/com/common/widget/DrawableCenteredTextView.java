/*
 * Text view that, when a left compound drawable exists, shifts its drawing so the drawable and the
 * text sit centered as a group.
 */
package iquest.aiyuangong.com.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class DrawableCenteredTextView extends TextViewTypeface {
    public DrawableCenteredTextView(Context context) {
        super(context);
    }

    public DrawableCenteredTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenteredTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        // Shift the content so text and left drawable are centered together
        if (!(drawables == null || drawables[0] == null)) {
            // Example: width 200, text 60, icon 24 and padding 6 make the group 90 wide, so the
            // canvas moves right by 55.
            canvas.translate((((float) getWidth()) - (getPaint().measureText(getText().toString()) + (((float) drawables[0].getIntrinsicWidth()) + ((float) getCompoundDrawablePadding())))) / 2.0f, 0.0f);
        }
        super.onDraw(canvas);
    }
}
