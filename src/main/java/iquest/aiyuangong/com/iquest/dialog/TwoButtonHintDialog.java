/*
 * A BaseDialog subclass that shows an optional title, optional content, and left and right
 * buttons. Each static showHint overload fills in defaults: no button texts, then cancelable true.
 * All of them end in the seven-argument version, which creates the dialog, shows it through
 * BaseDialog.showDialog, and then configures the views. The views are assigned in onViewInflated,
 * which runs during show(), so every view change has to come after showDialog. Either button
 * dismisses the dialog and then reports BUTTON_LEFT or BUTTON_RIGHT to the listener.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.iquest.R;

public class TwoButtonHintDialog extends BaseDialog {

    private TextView titleView, contentView;

    private Button leftButton, rightButton;

    private ButtonClickListener listener;
    private RelativeLayout leftLayout;


    public TwoButtonHintDialog(Context context) {
        super(context);
    }

    public static void showHint(Context context, String title, String content, ButtonClickListener listener) {
        // Passing null texts hides the left button and its layout and leaves the right button with
        // its layout label.
        showHint(context, title, content, null, null, listener);
    }

    public static void showHint(Context context, String title, String content, String leftText, String rightText, ButtonClickListener listener) {
        showHint(context, title, content, leftText, rightText, listener, true);
    }

    public static void showHint(Context context, String title, String content, String leftText, String rightText, ButtonClickListener listener, boolean isCancel) {
        TwoButtonHintDialog dialog = new TwoButtonHintDialog(context);
        dialog.listener = listener;
        // This must come before the view accesses below: show() triggers onCreate, which inflates
        // the layout and assigns the view fields through onViewInflated.
        showDialog(dialog, isCancel);
        if (!TextUtils.isEmpty(leftText)) {
            dialog.leftButton.setText(leftText);
        } else {
            // Both the button and its container are hidden, so no empty slot remains beside the
            // right button.
            dialog.leftButton.setVisibility(View.GONE);
            dialog.leftLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rightText)) {
            dialog.rightButton.setText(rightText);
        }
        // An empty title or content is removed with GONE rather than left blank, so it takes no
        // space.
        if (!TextUtils.isEmpty(title)) {
            dialog.titleView.setText(title);
            dialog.titleView.setVisibility(View.VISIBLE);
        } else {
            dialog.titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            dialog.contentView.setText(content);
            dialog.contentView.setVisibility(View.VISIBLE);
        } else {
            dialog.contentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewInflated(View root) {
        super.onViewInflated(root);
        titleView = root.findViewById(R.id.view_dialog_title);
        contentView = root.findViewById(R.id.view_dialog_content);
        leftButton = root.findViewById(R.id.view_dialog_btn_left);
        rightButton = root.findViewById(R.id.view_dialog_btn_right);
        leftLayout = root.findViewById(R.id.leftLayout);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed; the listener may be null, in which case the click only closes
                // the dialog.
                TwoButtonHintDialog.this.dismiss();
                if (listener != null) {
                    listener.onButtonClick(v, ButtonClickListener.BUTTON_LEFT);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwoButtonHintDialog.this.dismiss();
                if (listener != null) {
                    listener.onButtonClick(v, ButtonClickListener.BUTTON_RIGHT);

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dialog_two_button_hint;
    }
}
