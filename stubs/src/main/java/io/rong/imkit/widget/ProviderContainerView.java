// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. Holds the view a list row's template built.
package io.rong.imkit.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ProviderContainerView extends FrameLayout {
    public ProviderContainerView(Context context) {
        super(context);
    }

    public View getCurrentInflateView() {
        return getChildAt(0);
    }
}
