/*
 * Shows a centered dialog with a user's avatar and name, plus a button that reports back to a weex
 * JavaScript callback. The three-argument constructor stores the user, the callback and the
 * context. onCreate inflates the layout, fills in the user, sizes the window and wires the button.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.taobao.weex.bridge.JSCallback;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;

public class ScoreEnterDialog extends Dialog {
    private UserInfoEntity userInfo;
    private TextView userNameTv;
    private Button scoreButton;
    private ImageView userAvatar;
    Context context;
    JSCallback callback;
    public ScoreEnterDialog(@NonNull Context context, UserInfoEntity userInfo, JSCallback callback) {
        super(context, R.style.comment_dialog);
        this.userInfo = userInfo;
        this.callback = callback;
        this.context = context;
    }

    /**
     * 设置popUp窗口的宽和位置属性
     */
    private void adjustWindowLayout() {
        Window dialogWindow = this.getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Uses 80% of the display width in px, e.g. 1080 px gives 864 px; the height is not
        // changed here.
        lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_score_enter, null);
        setContentView(view);
        userNameTv = view.findViewById(R.id.user_name_tv);
        scoreButton = view.findViewById(R.id.view_score_btn);
        userAvatar = view.findViewById(R.id.user_img);
        // Draws the avatar with corners rounded to an 8 px radius.
        BitmapUtil.displayImage(userAvatar, userInfo.getAvatar(), new RoundedCorners(8));
        userNameTv.setText(userInfo.getName());
        adjustWindowLayout();
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a status of 0 to the JavaScript side, then dismisses the dialog.
                JSONObject dic = new JSONObject();
                dic.put("status", 0);
                callback.invoke(dic);
                dismiss();
            }
        });
    }

    /**
     * Leaves userInfo, callback and context null, while onCreate reads userInfo,
     * adjustWindowLayout reads context and the button click reads callback.
     */
    public ScoreEnterDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
