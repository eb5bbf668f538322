/*
 * Builds a full-screen popup holding a personal menu whose entries open weex pages. The
 * constructor inflates the layout, sets the menu block's margins below the title bar and
 * configures the popup. show hides the edit row, binds the three entry clicks and displays the
 * window. A tap outside an entry closes the popup.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import iquest.aiyuangong.com.common.base.BasePopupWindow;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;

public class PersonalMenuPopup {
    private View contentView;

    private LinearLayout praiseLy;
    private LinearLayout editLy;
    private LinearLayout feedbackBtn;
    private LinearLayout settingBtn;
    private Context context;
    private LinearLayout bigLayout;
    private View editLine;
    private PopupWindow popupWindow;
    public boolean showEdit = true;

    public PersonalMenuPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_personal_menu, null, false);
        praiseLy = contentView.findViewById(R.id.praise_ly);
        editLine = contentView.findViewById(R.id.edit_line);
        editLy = contentView.findViewById(R.id.edit_ly);
        feedbackBtn = contentView.findViewById(R.id.feedback);
        settingBtn = contentView.findViewById(R.id.setting);
        bigLayout = contentView.findViewById(R.id.big_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bigLayout.getLayoutParams();
        // The top margin is title height plus status bar height minus 10 px, e.g. 48 + 24 - 10 =
        // 62 px. The right margin is 15 dp.
        params.setMargins(0, context.getResources().getDimensionPixelOffset(R.dimen.title_height) + ScreenUtil.statusBarHeight - 10, DensityUtil.dip2px(context, 15), 0);
        bigLayout.setLayoutParams(params);
        // popupWindow is assigned below, before the popup can be shown and tapped.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Match-parent width and height let the backdrop color cover the whole screen, so taps
        // outside the menu block land on contentView and dismiss.
        popupWindow = new BasePopupWindow(context);
        // 设置宽
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置布局
        popupWindow.setContentView(contentView);
        // 设置背景颜色
        ColorDrawable colorDrawable = new ColorDrawable(IQuestApplication.getAppContext().getResources().getColor(R.color.app_brack30));
        //设置SelectPicPopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(colorDrawable);
        // 设置外部是否可以点击
        popupWindow.setOutsideTouchable(true);
        // 设置可触摸
        popupWindow.setTouchable(true);
        // 更新
        popupWindow.update();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Each call hides the edit row and its divider regardless of showEdit. It also replaces the
     * three click listeners, so repeated calls do not stack handlers.
     */
    public void show(View v) {
        editLine.setVisibility(View.GONE);
        editLy.setVisibility(View.GONE);

        praiseLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry opens its page with false as the first argument, then dismisses the
                // popup.
                RouteNavigator.openWeexPage(false, "user/myLove.js", null);
                popupWindow.dismiss();
            }
        });
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteNavigator.openWeexPage(false, "user/help.js", null);
                popupWindow.dismiss();
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteNavigator.openWeexPage(false, "user/set.js", null);
                popupWindow.dismiss();
            }
        });
        // No gravity at offset 0,0 with a full-screen window, so the menu's on-screen position
        // comes only from the bigLayout margins.
        popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
    }
}
