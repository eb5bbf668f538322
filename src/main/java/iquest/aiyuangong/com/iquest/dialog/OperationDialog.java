/*
 * Presents a full-screen operation dialog with task, video and server entries plus a cancel
 * button. Every tap goes to one OperationClickListener, after which the dialog dismisses. onCreate
 * sets the layout, configures the window and then binds the views. Each show also checks a stored
 * flag; while it is false, an OperationPanelPopup is shown over the dialog and the flag is saved
 * as true.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.ui.main.home.HomeContainerFragment;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

public class OperationDialog extends Dialog implements View.OnClickListener {

    public interface OperationClickListener {
        void onClick(View view);
    }

    /**
     * Must be set through setOnOperationClickListener before the user can tap an entry, since
     * onClick calls it without a null check.
     */
    OperationClickListener listener;

    private Context context;

    public OperationDialog(Context context) {
        super(context, R.style.operation_dialog);
        this.context = context;
    }

    private void initViews() {
        RelativeLayout taskBtn = findViewById(R.id.taskBtn);
        RelativeLayout videoBtn = findViewById(R.id.videoBtn);
        RelativeLayout serverBtn = findViewById(R.id.serverBtn);
        ImageButton cancelBtn = findViewById(R.id.cancelBtn);
        TextView videoTipsTv = findViewById(R.id.video_tips_tv);
        // The upload flag is read once, at creation. While it is true, the video entry gets no
        // click listener and only shows the uploading text.
        if(HomeContainerFragment.uploading) {
            videoTipsTv.setText("您的视频秀正在上传中，请稍候...");
        }else{
            videoTipsTv.setText("秀出你的技能，接单赚钱");
            videoBtn.setOnClickListener(this);
        }
        taskBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        serverBtn.setOnClickListener(this);
        // Runs only when a permanent menu key or back key is reported. Cancel then gets a 40 dp
        // top margin and a bottom margin of navigation bar height plus 10 dp, e.g. 126 px + 30 px
        // = 156 px at 3x density.
        if (!needsNavigationBarPadding(context)) {
            int virtualBtnHeight = ScreenUtil.getNavigationBarHeight(IQuestApplication.getResumedActivity());
            int cancelMargin = virtualBtnHeight + DensityUtil.dip2px(IQuestApplication.getAppContext(), 10);
            LinearLayout.LayoutParams cancelBtnParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
            cancelBtnParams.setMargins(0, DensityUtil.dip2px(IQuestApplication.getAppContext(), 40), 0, cancelMargin);
            cancelBtn.setLayoutParams(cancelBtnParams);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setOnOperationClickListener(OperationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Cancel also goes through the listener, so the listener must tell views apart by id. The
     * dialog dismisses after the listener returns, whatever the listener did.
     */
    @Override
    public void onClick(View view) {
        listener.onClick(view);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_operation);
        setupWindow();
        initViews();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the dialog is built before the one-time
        // panel appears over it.
        super.show();
        showOperationPanelOnce();
    }

    private void showOperationPanelOnce() {
        boolean showPanel = PreferenceHelper.getInstance(IQuestApplication.getAppContext()).getBoolean("OperationPanel_ShowCount_Status", false);
        if (!showPanel) {
            // The flag is written before the panel is shown, so the panel appears at most once per
            // stored preference value.
            PreferenceHelper.getInstance(IQuestApplication.getAppContext()).putBoolean("OperationPanel_ShowCount_Status", true);
            OperationPanelPopup menuPopup = new OperationPanelPopup(context);
            menuPopup.getPopupWindow().show();
        }
    }

    /**
     * 判断是否没有物理菜单键和返回键
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean needsNavigationBarPadding(Context c) {
        boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey & !hasBackKey) {
            // 无物理虚键
            return true;
        }
        // 有物理虚键
        return false;
    }
}
