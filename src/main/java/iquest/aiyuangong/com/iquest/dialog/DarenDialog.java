/*
 * Shows one remote image in a centered dialog that is 80% of the screen size value wide and keeps
 * a 3:4 width-to-height shape. onCreate sets the layout, sizes the window, then loads the image
 * and makes it clickable. Tapping the image passes jumpUrl to
 * JumpActivityModule.StartActivityByAgreement and then dismisses the dialog.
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
import android.widget.ImageView;

import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;

public class DarenDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView darenImage;
    private String jumpUrl, imageUrl;


    public DarenDialog(Context context, String jumpUrl, String imageUrl) {
        super(context, R.style.FrameDialogStyle);
        this.context = context;
        this.jumpUrl = jumpUrl;
        this.imageUrl = imageUrl;
    }

    private void initImage() {
        darenImage = findViewById(R.id.daren_image);
        darenImage.setOnClickListener(this);
        BitmapUtil.displayImage(darenImage, imageUrl);
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The height is computed in double before the cast: with screenSize[0] 1080 the width is
        // 864 and the height is 1080 * 0.8 / 3 * 4 = 1152.
        lp.height = (int) (ScreenUtil.screenSize[0] * 0.8 / 3 * 4);
        lp.width = (int) (ScreenUtil.screenSize[0] * 0.8);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only the image's id is handled.
        switch (v.getId()) {
            case R.id.daren_image:
                JumpActivityModule.StartActivityByAgreement(jumpUrl);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initImage, because initImage looks up the image view in
        // it.
        setContentView(R.layout.dialog_daren_view);
        setupWindow();
        initImage();
    }
}
