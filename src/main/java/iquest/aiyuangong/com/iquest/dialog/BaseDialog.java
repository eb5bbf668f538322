/*
 * A template for dialogs: subclasses supply a layout id, and onCreate inflates that layout, sets
 * it as the content and hands its root to the onViewInflated hook so the subclass can find its
 * views. The static helpers set cancelability, call show(), and only then change the window width.
 * Because show() is what triggers onCreate, a subclass's views exist only after these helpers
 * return. ButtonClickListener is the shared callback type, with integer constants naming which
 * control was pressed.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import iquest.aiyuangong.com.common.util.DisplayUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;

public abstract class BaseDialog extends Dialog {

    protected Context context;

    /**
     * Uses FrameDialogStyle as the default theme.
     */
    public BaseDialog(Context context) {
        this(context, R.style.FrameDialogStyle);
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentView();
    }

    private void inflateContentView() {
        // Inflating with a null parent means the root's own layout params are not applied; the
        // window width set by the show helpers governs the size.
        View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(root);
        onViewInflated(root);
    }

    /**
     * Runs right after setContentView, so views found here belong to the attached content; the
     * default does nothing.
     */
    protected void onViewInflated(View root) {
    }

    protected abstract int getLayoutId();

    protected static void showDialog(BaseDialog dialog, boolean isCancel) {
        showDialogWithWidth(dialog, isCancel, false);
    }

    /**
     * The width is changed after show() so it applies to the window that is now displayed. The
     * screen width comes from the resumed activity; when not full width it loses 80 dp, for
     * example 1080 - 240 = 840 if dip2px returns 240 for 80 dp.
     */
    protected static void showDialogWithWidth(BaseDialog dialog, boolean isCancel, boolean isFullWidth) {
        dialog.setCancelable(isCancel);
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (isFullWidth) {
            lp.width = DisplayUtil.getScreenWidth(IQuestApplication.getResumedActivity());
        } else {
            lp.width = DisplayUtil.getScreenWidth(IQuestApplication.getResumedActivity()) - DisplayUtil.dip2px(IQuestApplication.getAppContext(), 80.0F);
        }

        dialog.getWindow().setAttributes(lp);
    }

    public interface ButtonClickListener {

        /**
         * The which argument is -1 for none, 0 for the left button, 1 for the right button, and 2
         * to 6 for extra options.
         */
        int BUTTON_NONE = -1;
        int BUTTON_LEFT = 0;
        int BUTTON_RIGHT = 1;
        int OPTION_2 = 2;
        int OPTION_3 = 3;
        int OPTION_4 = 4;
        int OPTION_5 = 5;
        int OPTION_6 = 6;


        void onButtonClick(View v, int which);
    }

}
