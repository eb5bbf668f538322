/*
 * Shows a full-screen overlay holding one tip image over a fixed backdrop color. Tapping the tip
 * closes the overlay and opens the task menu from the given activity; tapping anywhere else only
 * closes it. When the device reports a physical menu or back key, a bottom margin scaled from the
 * screen height lifts the tip. Callers show the overlay through getPopupWindow.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

import java.util.HashMap;

public class LookVideoPopup implements PopupWindow.OnDismissListener {

    private BasePopupWindow popupWindow;
    private Activity activity;

    public LookVideoPopup(Activity activity) {

        this.activity = activity;
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // 加载布局
        View mView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_look_video, null, false);
        ImageView jobTips = mView.findViewById(R.id.job_tips);
        // Dismisses first, then opens the task menu with an empty parameter map.
        jobTips.setOnClickListener(view -> { popupWindow.dismiss();
            HashMap<String, Object> params = new HashMap<>();
            TaskModule.showTaskMenu(activity, params);
        });
        mView.setOnClickListener(view -> popupWindow.dismiss());
        // Runs only when needsNavigationBarPadding returns false, that is, when a permanent menu
        // key or a back key is reported.
        if (!needsNavigationBarPadding(activity)) {
            int virtualBtnHeight = DensityUtil.getScreenHeight(IQuestApplication.getResumedActivity());
            // Takes the screen height in dp, subtracts 420, divides by 10 and multiplies by 3,
            // then adds 46. For example, 780 dp gives (780 - 420) / 10 * 3 = 108, so a 154 dp
            // bottom margin, which is converted back to px. The height is read from the resumed
            // activity, not from activity.
            int nHeight = (int) ((DensityUtil.px2dip(IQuestApplication.getAppContext(), virtualBtnHeight) - 420) / 10 * 3.0);
            nHeight = 46 + nHeight;
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) jobTips.getLayoutParams();
            params2.setMargins(0, 0, 0, DensityUtil.dip2px(IQuestApplication.getAppContext(), nHeight));
            jobTips.setLayoutParams(params2);
        }
        popupWindow = new BasePopupWindow(activity);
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
