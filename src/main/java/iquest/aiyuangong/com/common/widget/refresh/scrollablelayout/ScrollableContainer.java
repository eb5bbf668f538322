package iquest.aiyuangong.com.common.widget.refresh.scrollablelayout;

import android.view.View;

/**
 * Holds the page whose list currently scrolls inside a ScrollableLayout (its helper).
 */
public class ScrollableContainer {

    /**
     * A page (e.g. a tab fragment) that offers its scrolling list.
     */
    public interface ScrollableChild {
        View getScrollableView();
    }

    private ScrollableChild currentChild;

    public void setCurrentScrollableChild(ScrollableChild child) {
        this.currentChild = child;
    }

    /**
     * True when there is no current list or it cannot scroll further up.
     */
    public boolean isTop() {
        View view = currentChild == null ? null : currentChild.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
