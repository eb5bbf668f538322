/*
 * Wraps a full-screen PopupWindow with a transparent background that shows a task title and
 * message, and forwards its dismissal to an optional OnDismissCallback. The view tree and the
 * window are built once in the constructor, and showTask fills the two texts and shows the window.
 * A tap anywhere on the content or on the confirm button closes it, which in turn calls onDismiss.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import iquest.aiyuangong.com.common.base.BasePopupWindow;
import iquest.aiyuangong.com.iquest.R;

public class TaskPopup implements PopupWindow.OnDismissListener {

    private View contentView;
    private Context context;
    private PopupWindow popupWindow;

    private TextView contentText;
    private TextView titleText;
    private TextView confirmButton;

    private TaskPopup.OnDismissCallback dismissListener;

    public TaskPopup(Context context) {
        this.context = context;
        initView();
    }

    @Override
    public void onDismiss() {
        // This popup is registered as the window's dismiss listener, so the callback runs for
        // every way of closing, including outside touches and the two click handlers.
        if (dismissListener != null) {
            dismissListener.onDismissed();;
        }
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_task, null, false);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        titleText = (TextView) contentView.findViewById(R.id.task_title);
        contentText = (TextView) contentView.findViewById(R.id.task_content);
        confirmButton = (TextView) contentView.findViewById(R.id.btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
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

    public void showTask(String title, String content) {
        // Does nothing unless both strings are non-null, so a call with a missing title or message
        // leaves the popup hidden.
        if (popupWindow != null && title != null && content != null && titleText != null && contentText != null) {
            titleText.setText(title);
            contentText.setText(content);
            // Placed at 0,0 with no gravity; because the window matches the parent in both
            // directions, it covers the screen.
            popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void setOnDismissCallback(TaskPopup.OnDismissCallback listener) {
        dismissListener = listener;
    }

    public interface OnDismissCallback {
        void onDismissed();
    }
}
