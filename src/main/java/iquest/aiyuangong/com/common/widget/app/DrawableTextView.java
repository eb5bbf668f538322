/*
 * A text view that centres its left compound drawable together with its text, by shifting the
 * canvas before the normal draw runs.
 */
package iquest.aiyuangong.com.common.widget.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import iquest.aiyuangong.com.common.widget.TextViewTypeface;

public class DrawableTextView extends TextViewTypeface {

	public DrawableTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			Drawable leftDrawable = drawables[0];
			if (leftDrawable != null) {
				String text = getText().toString();
				float textWidth = getPaint().measureText(text);
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = 0;
				// The intrinsic width is used rather than the bounds width.
				drawableWidth = leftDrawable.getIntrinsicWidth();
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				// Example: width 300, padding 10 on each side, text 80, drawable 24 and drawable
				// padding 6 give a body of 110, so the shift is (300 − 110 − 20) / 2 = 85.
				canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
