package iquest.aiyuangong.com.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that can be shown without an attached anchor: callers pass the popup's own content
 * view, which has no window token, so the window of the hosting activity is used instead.
 */
public class BasePopupWindow extends PopupWindow {

    private Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Shows the popup over the whole activity window, at 0,0 with no gravity.
     */
    public void show() {
        Activity activity = getActivity();
        if (activity != null) {
            super.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Activity activity = getActivity();
        if (parent.getWindowToken() == null && activity != null) {
            parent = activity.getWindow().getDecorView();
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    private Activity getActivity() {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }
}
