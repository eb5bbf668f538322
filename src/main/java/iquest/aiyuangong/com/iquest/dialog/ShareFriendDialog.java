/*
 * Shows a centred invite-to-share dialog with a round avatar, a user name and share text, and
 * reports a press of the right button to an optional OnButtonClickListener. The constructor only
 * stores the values; onCreate inflates the layout, sizes the window to 80% of the screen width and
 * binds the views. Every click closes the dialog.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.iquest.R;

/**
 * 引导分享弹出框
 * <p>
 */
public class ShareFriendDialog extends Dialog implements View.OnClickListener  {

    String headImageUrl;
    String userName;
    String shareText;


    // 点击事件监听器
    public interface OnButtonClickListener {
        /**
         * Button codes for the callback; this dialog only ever sends BUTTON_1, from the right
         * button.
         */
        public static final int BUTTON_NONE = -1;
        public static final int BUTTON_0 = 0;
        public static final int BUTTON_1 = 1;
        public static final int BUTTON_2 = 2;
        public static final int BUTTON_3 = 3;
        public static final int BUTTON_4 = 4;
        public static final int BUTTON_5 = 5;
        public static final int BUTTON_6 = 6;

        /**
         * 点击回调
         *
         * @param view     控件视图
         * @param buttonId 控件id
         */
        abstract void onButtonClick(View view, int buttonId);
    }

    /**
     * Needed in configureWindow to reach the WindowManager and read the display width.
     */
    private Context context;
    OnButtonClickListener buttonListener;

    public ShareFriendDialog(Context context, String userName, String headImageUrl, String shareText) {
        super(context, R.style.FrameDialogStyle);

        this.context = context;
        this.userName = userName;
        this.headImageUrl = headImageUrl;
        this.shareText = shareText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_friend_view);
        configureWindow();
        bindViews();
    }


    /**
     * configure the window
     */
    private void configureWindow() {
        Window window = getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // 80% of the display width, truncated to whole pixels; a 1080px wide display gives 864px.
        p.width = (int) (d.getWidth() * 0.8);// 宽度

        window.setGravity(Gravity.CENTER);
        window.setAttributes(p);
    }

    /**
     * 设置回调函数
     *
     * @param listener 回调
     */
    public void setButtonListener(OnButtonClickListener listener) {
        // Optional, and it can be set before or after the dialog is shown, since it is read only
        // when a button is clicked.
        buttonListener = listener;
    }

    private void bindViews() {
        TextView userNameText = (TextView) findViewById(R.id.user_name_tv);
        ImageView headImageView = (ImageView) findViewById(R.id.head_img);
        TextView shareTextView = (TextView) findViewById(R.id.share_text_tv);
        Button leftButton = (Button) findViewById(R.id.view_dialog_btn_left);
        Button rightButton = (Button) findViewById(R.id.view_dialog_btn_right);

        userNameText.setText(userName);
        shareTextView.setText(shareText);

        // The avatar is loaded from headImageUrl by BitmapUtil and drawn as a circle.
        BitmapUtil.displayCircleImage(headImageView, headImageUrl);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_dialog_btn_left:
                // 取消
                dismiss();
                break;
            // The listener is called before dismiss and only if one is set; without it, the right
            // button just closes the dialog like the left one.
            case R.id.view_dialog_btn_right:
                if (buttonListener != null)
                    buttonListener.onButtonClick(v, OnButtonClickListener.BUTTON_1);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }
}
