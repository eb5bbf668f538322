/*
 * Shows a centred thanks dialog with a user name and a praise count passed to the constructor. The
 * constructor only stores the values; onCreate inflates the layout, sizes the window and then
 * fills the text views, and a click on the confirm button closes the dialog.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.iquest.R;

// 点赞感谢弹出框
public class PraiseDialog extends Dialog implements View.OnClickListener{


    private Context context;

    String praiseCount;
    String userName;

    public PraiseDialog(Context context, String userName, String praiseCount) {
        super(context, R.style.FrameDialogStyle);

        this.context = context;
        this.userName = userName;
        this.praiseCount = praiseCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_praise_view);
        configureWindow();
        bindViews();
    }


    /**
     * configure the window
     */
    private void configureWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // 230dp becomes pixels for the current screen, e.g. 690px at a density of 3, so the dialog
        // keeps the same physical width on different screens.
        p.width = DensityUtil.dp2px(getContext(), (float)230);// 宽度
        window.setGravity(Gravity.CENTER);
        window.setAttributes(p);
    }

    private void bindViews() {
        TextView userNameTextView = (TextView) findViewById(R.id.user_name);
        TextView praiseTextView = (TextView) findViewById(R.id.praise_count_tv);
        TextView confirmTextView = (TextView) findViewById(R.id.confirm_btn);

        // Both strings are shown as given; a null value just leaves its text view empty.
        userNameTextView.setText(userName);
        praiseTextView.setText(praiseCount);

        confirmTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered, and both branches dismiss, so any click that
        // reaches here closes the dialog.
        switch (v.getId()) {
            case R.id.confirm_btn:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }
}
