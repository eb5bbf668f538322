/*
 * Shows a non-cancellable update prompt with the version label and release notes from an
 * AppVersionEntity, and reports the user's choice to an OnUpdateListener. The is_force flag
 * decides the flow: when it is 1, the cancel button is hidden and confirm leaves the dialog open;
 * when it is 0, confirm closes the dialog first. In both cases onUpdate receives the version info.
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
import android.widget.TextView;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.AppVersionEntity;

public class VersionUpdateDialog extends Dialog {

    OnUpdateListener updateListener;
    Context context;
    AppVersionEntity versionInfo;
    private Button cancelButton;
    private Button confirmButton;
    private TextView versionText;
    private TextView contentText;

    public boolean isDismissing;

    /**
     * onUpdateListener must not be null, because confirm always calls onUpdate and cancel always
     * calls onCancel.
     */
    public VersionUpdateDialog(@NonNull Context context, AppVersionEntity data, OnUpdateListener onUpdateListener) {
        super(context, R.style.comment_dialog);

        this.context = context;
        versionInfo = data;
        updateListener = onUpdateListener;
    }

    private void configureWindow() {
        Window window = getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.8);// 宽度

        window.setGravity(Gravity.CENTER);
        window.setAttributes(p);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutInflater.from(getContext()).inflate(R.layout.update_version_dialog,null));

        cancelButton = (Button) findViewById(R.id.view_dialog_btn_left);
        confirmButton = (Button) findViewById(R.id.view_dialog_btn_right);
        versionText = (TextView) findViewById(R.id.version_text);
        contentText = (TextView) findViewById(R.id.view_dialog_content);

        // The version string gets a V prefix, e.g. 2.3.0 becomes V2.3.0.
        versionText.setText("V" + versionInfo.version);
        contentText.setText(versionInfo.update_content);
        // Back presses and outside touches cannot close the dialog, so only the buttons can.
        this.setCancelable(false);

        // Only 1 hides cancel, while only 0 lets confirm dismiss; any other value shows cancel but
        // keeps the dialog open on confirm.
        if (versionInfo.is_force == 1) {
            // 若是强制更新不能取消
            cancelButton.setVisibility(View.GONE);
        }

        // Sets the window to 80% of the display width and centres it, e.g. 864px on a 1080px wide
        // display.
        configureWindow();

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (versionInfo.is_force == 0) {
                    dismiss();
                }
                updateListener.onUpdate(versionInfo);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                updateListener.onCancel();
            }
        });

    }

    public interface OnUpdateListener {
        void onUpdate(AppVersionEntity ver);
        void onCancel();
    }
}
