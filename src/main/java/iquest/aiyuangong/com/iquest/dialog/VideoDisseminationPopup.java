/*
 * Shows one of two full-screen guide images in a PopupWindow with a transparent background, and
 * forwards its dismissal to an optional OnDismissCallback. The window is built once in the
 * constructor. showGuideImage shows the window and picks the image, and a tap anywhere on the
 * content closes it.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import iquest.aiyuangong.com.common.base.BasePopupWindow;
import iquest.aiyuangong.com.iquest.R;

public class VideoDisseminationPopup implements PopupWindow.OnDismissListener {

    private View contentView;
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Selectors for showGuideImage: 1 shows the guide7 drawable and 2 shows the guide8 drawable.
     */
    public static final int IMAGE_GUIDE_7 = 1;
    public static final int IMAGE_GUIDE_8 = 2;

    private ImageView imageView;

    private OnDismissCallback dismissListener;

    public VideoDisseminationPopup(Context context) {
        this.context = context;
        initView();
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including outside touches, because this popup is registered as
        // the window's dismiss listener.
        if (dismissListener != null) {
            dismissListener.onDismissed();;
        }
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_video_dissemination_gold, null, false);

        imageView = (ImageView) contentView.findViewById(R.id.image);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow = new BasePopupWindow(context);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(this);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showGuideImage(int guide) {

        if (popupWindow != null) {
            // The window is shown before the image is set. A guide value other than 1 or 2 leaves
            // whatever image the view already held, which on first use is the one from the layout.
            popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
            if (guide == IMAGE_GUIDE_7) {
                imageView.setImageResource(R.drawable.guide7);
            } else  if (guide == IMAGE_GUIDE_8) {
                imageView.setImageResource(R.drawable.guide8);
            }
        }
    }

    public void setOnDismissCallback(VideoDisseminationPopup.OnDismissCallback listener) {
        dismissListener = listener;
    }

    public interface OnDismissCallback {
        void onDismissed();
    }
}
