/*
 * Draws its dots from the pager adapter's count and the last selected position, and measures
 * itself to fit exactly one row of them. setViewPager moves the listener from any previous pager
 * to the new one and redraws. onPageSelected is the only callback that changes state. Before a
 * pager with an adapter is set, count() is 0, so the view measures to its padding and draws
 * nothing.
 */
package iquest.aiyuangong.com.iquest.widget.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one per page of the ViewPager it follows; the current page's dot is solid white.
 * The current item is taken modulo the page count, so looping banners work too.
 */
public class CirculatoryPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = dp(3);
    private final float gap = dp(8);
    private ViewPager viewPager;
    private int current;

    public CirculatoryPageIndicator(Context context) {
        this(context, null);
    }

    public CirculatoryPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        current = viewPager.getCurrentItem();
        // The width depends on the new pager's page count, so a new measure pass is requested.
        requestLayout();
        invalidate();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // Four dots with a 3 dp radius and an 8 dp gap take 4*6 + 3*8 = 48 dp plus padding. The
        // max(0, …) keeps zero dots from subtracting a gap.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // This centres the row within the content area. x is the centre of the first dot.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The position is wrapped by the count: position 7 with 3 pages selects dot 1.
        int selected = current % count;
        for (int i = 0; i < count; i++) {
            // Unselected dots are white with alpha 0x80, about half opaque.
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * (2 * radius + gap), y, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
