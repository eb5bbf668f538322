package iquest.aiyuangong.com.common.widget.refresh.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the current list (see
 * getHelper) scrolls, and comes back once that list is at its top. The children below the header
 * get the full height of this layout.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableContainer helper = new ScrollableContainer();
    private int maxScrollY;
    private float lastY;

    public ScrollableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public ScrollableContainer getHelper() {
        return helper;
    }

    /**
     * True when the header is fully shown and the current list is at its top.
     */
    public boolean isScrolledToTop() {
        return getScrollY() == 0 && helper.isTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        maxScrollY = 0;
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxScrollY = header.getMeasuredHeight();
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxScrollY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    /**
     * A drag first moves this layout (up to the header height, or back down while the list is at
     * its top). Moving the layout shifts the children by the same amount, so the list sees no
     * movement for that part of the drag.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float y = ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dy = (int) (lastY - y);
            int scrollY = getScrollY();
            if ((dy > 0 && scrollY < maxScrollY) || (dy < 0 && scrollY > 0 && helper.isTop())) {
                scrollTo(0, Math.max(0, Math.min(maxScrollY, scrollY + dy)));
            }
        }
        lastY = y;
        return super.dispatchTouchEvent(ev);
    }
}
