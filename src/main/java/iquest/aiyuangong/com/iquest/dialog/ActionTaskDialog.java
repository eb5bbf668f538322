/*
 * Shows a fixed-size, centered card built from one ActionTaskMessage: the avatar, the name, the
 * task title and, when present, the button text and the activity title. The first constructor
 * stores the message and context, and onCreate inflates the layout, fills the views from the
 * message and sizes the window. Tapping the action view passes the message's agreement string to
 * JumpActivityModule.StartActivityByAgreement and then closes the dialog. onCreate and
 * setWindowSize read message and context, so the dialog must be built with the message-taking
 * constructor before it is shown.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.im.message.ActionTaskMessage;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

public class ActionTaskDialog extends Dialog {
    private ImageView  avatarView;
    private TextView  actionView, userNameView,taskTitleView,activityTitleView;
    /**
     * Supplies every displayed value and the jump target; it is read only when the dialog is first
     * created, so later changes to it do not show.
     */
    ActionTaskMessage message;
    Context context;

    public ActionTaskDialog(@NonNull Context context, ActionTaskMessage message) {
        super(context, R.style.comment_dialog);
        this.message = message;
        this.context = context;
    }

    public ActionTaskDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The window is fixed at 250 by 280 dp, converted to pixels by DensityUtil.dip2px, and
     * centered.
     */
    private void setWindowSize() {
        Window dialogWindow = getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.dip2px(context, 250.0F);
        lp.height = DensityUtil.dip2px(context, 280.0F);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_action_task, null);
        setContentView(view);
        activityTitleView = view.findViewById(R.id.activity_title);
        userNameView = view.findViewById(R.id.user_name_tv);
        actionView = view.findViewById(R.id.view_action_tv);
        avatarView = view.findViewById(R.id.user_img);
        taskTitleView = view.findViewById(R.id.task_title_tv);

        // Loads the avatar URL through BitmapUtil with a Glide RoundedCorners transformation of
        // radius 8.
        BitmapUtil.displayImage(avatarView,message.getAvatar(), new RoundedCorners(8));
        userNameView.setText(message.getName());
        taskTitleView.setText(message.getTaskTitle());
        // Sizing runs inside onCreate, after setContentView, so the size applies to the window
        // each time the dialog is created.
        setWindowSize();
        // An empty or null button text leaves the label from the layout in place; the activity
        // title below follows the same rule.
        if (!TextUtils.isEmpty(message.getBtnText())) {
            actionView.setText(message.getBtnText());
        }
        if(!TextUtils.isEmpty(message.getActivityTitle())){
            activityTitleView.setText(message.getActivityTitle());
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivityModule.StartActivityByAgreement(message.getAgreeMent());
                dismiss();
            }
        });
        // Taps outside the card do not close it, so the user has to tap the action view or use
        // back to leave.
        setCanceledOnTouchOutside(false);
    }
}
