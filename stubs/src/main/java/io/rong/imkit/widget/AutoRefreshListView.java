// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. The conversation's message list; any number of scroll listeners can be added.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AutoRefreshListView extends ListView {
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener l : scrollListeners) l.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (OnScrollListener l : scrollListeners) l.onScroll(view, first, visible, total);
            }
        });
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }
}
