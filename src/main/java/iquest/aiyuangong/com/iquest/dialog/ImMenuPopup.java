/*
 * Builds a full-screen popup menu for the IM screen. Its entries add friends, open contacts,
 * create a group, open a private chat with a fixed id, and toggle notification quiet hours. The
 * constructor inflates the layout and asks the IM SDK for the current quiet-hours state, which
 * sets the toggle's icon and label. It then binds the clicks and configures the popup, and show
 * places it on screen. The quiet-hours toggle hands the result to EnableQuietHoursCallback or
 * QuitQuietHoursCallback, which read targetView from this object to show or hide it.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import iquest.aiyuangong.com.common.base.BasePopupWindow;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;

import java.util.HashMap;
import java.util.Map;

public class ImMenuPopup {
    private View contentView;

    private LinearLayout addFriendBtn;
    private LinearLayout contactsBtn;
    private LinearLayout createGroupBtn;
    private LinearLayout openImAdminBtn;
    private LinearLayout imMsgSetBtn;
    private Context context;
    /**
     * Package-visible so the quiet-hours callbacks can show it when quiet hours are turned on and
     * hide it when they are removed. It may be null, and both callbacks check for that.
     */
    View targetView;
    private LinearLayout bigLayout;
    private PopupWindow popupWindow;
    /**
     * Set only by the quiet-hours query in initView. The enable and remove callbacks do not update
     * it, so the toggle chooses its action from the state read at construction.
     */
    boolean quietHoursEnabled = false;
    ImageView msgSetBtnIcon;
    TextView msgSetBtnTv;


    public ImMenuPopup(Context context, View targetView) {
        this.context = context;
        this.targetView = targetView;
        initView();
    }
    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.view_im_popupwindow, null, false);
        addFriendBtn = contentView.findViewById(R.id.addFriend);
        createGroupBtn = contentView.findViewById(R.id.creatGroup);
        contactsBtn = contentView.findViewById(R.id.contacts);
        bigLayout = contentView.findViewById(R.id.big_layout);
        imMsgSetBtn = contentView.findViewById(R.id.im_msg_set_btn);
        msgSetBtnIcon = contentView.findViewById(R.id.msg_set_btn_icon);
        msgSetBtnTv = contentView.findViewById(R.id.msg_set_btn_tv);
        openImAdminBtn = contentView.findViewById(R.id.open_im_admin_btn);
        // Until this callback runs, the flag stays false and the toggle shows whatever icon and
        // text the layout declares.
        RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback()
        {
            @Override
            public void onSuccess(String startTime, int spanMinutes)
            {
                // Any positive span counts as enabled, and a zero or negative span counts as not
                // set. Only the enabled branch changes the label; the other keeps the inflated
                // text.
                if(spanMinutes > 0){
                    quietHoursEnabled = true;
                }else{
                    quietHoursEnabled = false;
                }
                if(quietHoursEnabled){
                    msgSetBtnIcon.setImageResource(R.drawable.im_notifications_close);
                    msgSetBtnTv.setText("免打扰(开)");
                }else{
                    msgSetBtnIcon.setImageResource(R.drawable.im_notifications);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode)
            {

            }
        });
        bindMenuClicks();
        // A tap on the full-screen content outside a handled entry closes the popup. popupWindow
        // is assigned below, before the popup can be shown and tapped.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new BasePopupWindow(context);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimTopRight);
        // 设置宽
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置布局
        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(IQuestApplication.getAppContext().getResources().getColor(R.color.app_brack30)));
        // 设置外部是否可以点击
        popupWindow.setOutsideTouchable(true);
        // 设置可触摸
        popupWindow.setTouchable(true);
        // 更新
        popupWindow.update();
    }

    /**
     * Every entry dismisses the popup after starting its action, so the popup is closed whatever
     * page, chat or SDK call the action starts.
     */
    void bindMenuClicks() {
        addFriendBtn.setOnClickListener(view -> {
            RouteNavigator.openWeexPage(true, "search/searchFriends.js", null);
            popupWindow.dismiss();
        });

        createGroupBtn.setOnClickListener(view -> {
            final Map<String, Object> params = new HashMap<>();
            params.put("from", "create");
            RouteNavigator.openWeexPageWithoutNavBar("task/friends.js", params);
            popupWindow.dismiss();
        });
        contactsBtn.setOnClickListener(view -> {
            RouteNavigator.openWeexPageWithoutNavBar("search/contact.js", null);
            popupWindow.dismiss();
        });
        imMsgSetBtn.setOnClickListener(view -> {
            if(quietHoursEnabled){
                RongIM.getInstance().removeNotificationQuietHours(new QuitQuietHoursCallback(this));
            }else{
                // Quiet hours start at 00:00:00 and last 23 * 60 + 59 = 1439 minutes, which ends
                // them one minute before the next midnight.
                RongIM.getInstance().setNotificationQuietHours("00:00:00", 23 * 60 + 59, new EnableQuietHoursCallback(this));
            }
            popupWindow.dismiss();
        });

        openImAdminBtn.setOnClickListener(view -> {
            // Uses the currently resumed activity, not the context this popup was built with, to
            // open the chat with the fixed id and title.
            RongIMModule.openPrivateChat(IQuestApplication.getResumedActivity(), "30000", "客服专员");
            popupWindow.dismiss();
        });
    }

    /**
     * With Gravity.RIGHT the x offset counts from the right edge, so the window sits 15 dp in from
     * the right. The y offset adds title height, status bar height and 10 px, e.g. 48 + 24 + 10 =
     * 82 px.
     */
    public void show(View v) {
        //调整弹窗位置
        popupWindow.showAtLocation(v, Gravity.RIGHT, DensityUtil.dip2px(context, 15), context.getResources().getDimensionPixelOffset(R.dimen.title_height) + ScreenUtil.statusBarHeight + 10);
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
