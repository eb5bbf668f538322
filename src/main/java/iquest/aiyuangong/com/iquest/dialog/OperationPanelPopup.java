/*
 * Shows a full-screen overlay with one tip image over a fixed backdrop color; OperationDialog
 * shows it on its first showing. Any tap, on the tip or elsewhere, closes it. When the device
 * reports a physical menu or back key, a bottom margin raises the tip above the navigation bar.
 * Callers show the overlay through getPopupWindow.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import iquest.aiyuangong.com.common.base.BasePopupWindow;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

public class OperationPanelPopup implements PopupWindow.OnDismissListener {

    private BasePopupWindow popupWindow;
    private Context context;

    public OperationPanelPopup(Context context) {

        this.context = context;
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // 加载布局
        View mView = LayoutInflater.from(context).inflate(R.layout.popupwindow_operation_panel, null, false);
        ImageView jobTips = mView.findViewById(R.id.operation_job_tips);
        jobTips.setOnClickListener(view -> { popupWindow.dismiss();
        });
        mView.setOnClickListener(view -> popupWindow.dismiss());
        // Runs only when needsNavigationBarPadding returns false. The bottom margin is the
        // navigation bar height, read from the resumed activity, plus 88 dp in px, e.g. 126 + 264
        // = 390 px at 3x density.
        if (!needsNavigationBarPadding(context)) {
            int virtualBtnHeight = ScreenUtil.getNavigationBarHeight(IQuestApplication.getResumedActivity());
            int nHeight = virtualBtnHeight + DensityUtil.dip2px(IQuestApplication.getAppContext(), 88);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) jobTips.getLayoutParams();
            params2.setMargins(0, 0, 0, nHeight);
            jobTips.setLayoutParams(params2);
        }
        // Match-parent width and height let the backdrop cover the whole screen, so a tap anywhere
        // lands on mView or the tip and closes the overlay.
        popupWindow = new BasePopupWindow(context);
        // 设置宽
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置布局
        popupWindow.setContentView(mView);
        // 设置背景颜色
        ColorDrawable colorDrawable = new ColorDrawable(0xb2333333);
        //设置SelectPicPopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(colorDrawable);
        // 设置外部是否可以点击
        popupWindow.setOutsideTouchable(true);
        // 设置可触摸
        popupWindow.setTouchable(true);
        popupWindow.setOnDismissListener(this);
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

    public BasePopupWindow getPopupWindow() {
        return popupWindow;
    }
    @Override
    public void onDismiss()
    {
    }
}
