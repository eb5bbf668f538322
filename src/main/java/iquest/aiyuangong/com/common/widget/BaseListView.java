/*
 * ListView subclass whose four short-named methods each pass straight through to the matching
 * ListView header or footer call, with no state or checks of their own; the three constructors
 * only hand their arguments to ListView.
 */
package iquest.aiyuangong.com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView with short names for adding and removing header and footer views.
 */
public class BaseListView extends ListView {

    public BaseListView(Context context) {
        super(context);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * data and isSelectable reach addHeaderView unchanged, so the header can carry an item object
     * and be made selectable like a row.
     */
    public void addHeader(View view, Object data, boolean isSelectable) {
        addHeaderView(view, data, isSelectable);
    }

    public void removeHeader(View view) {
        removeHeaderView(view);
    }

    public void addFooter(View view) {
        addFooterView(view);
    }

    public void removeFooter(View view) {
        removeFooterView(view);
    }
}
