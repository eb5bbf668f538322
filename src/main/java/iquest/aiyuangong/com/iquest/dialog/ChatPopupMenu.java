/*
 * Builds a full-screen popup menu for a private chat with one user, offering to start a group,
 * invite that user to a group, toggle do-not-disturb and report. Construction inflates the view,
 * asks RongIM asynchronously for the conversation's notification status, binds the click handlers
 * and only then creates the PopupWindow. The isDoNotDisturb flag set by that status reply is
 * shared with NotificationSettingCallback, which reads it to pick its message. Each item handler
 * starts its action and dismisses the popup without waiting for a result.
 */
package iquest.aiyuangong.com.iquest.dialog;

import android.content.Context;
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
import io.rong.imlib.model.Conversation;

import iquest.aiyuangong.com.common.base.BasePopupWindow;
import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.module.UserSession;

import com.weexbox.core.net.callback.HttpEntityCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPopupMenu {

  private PopupWindow popupWindow;
  private Context context;
  String targetId;
  private String inviterName;
  private LinearLayout sendGroupLayout;
  private LinearLayout joinGroupLayout;
  private LinearLayout extraLayout;
  private LinearLayout msgSetLayout;
  private LinearLayout reportLayout;
  private ImageView notifyIcon;
  private TextView notifyText;
  /**
   * Stays false until the status reply arrives, and stays false if that request fails, so a toggle
   * made before or without a reply asks for DO_NOT_DISTURB.
   */
  boolean isDoNotDisturb = false;

  public ChatPopupMenu(Context context, String targetId, String inviterName) {
    this.context = context;
    this.targetId = targetId;
    this.inviterName = inviterName;
    initPopup();
  }

  public void show(View anchor) {
    // Aligns 7dp in from the right edge and drops the popup below the title bar. The y offset in
    // pixels is title_height plus the status bar height plus 8, so 144 + 72 + 8 = 224.
    popupWindow.showAtLocation(anchor, Gravity.RIGHT,
        DensityUtil.dip2px(context, 7.0F),
        context.getResources().getDimensionPixelOffset(
            R.dimen.title_height)
            + ScreenUtil.statusBarHeight + 8);
  }

  private void initPopup() {
    View v = LayoutInflater.from(context).inflate(R.layout.view_im_chat_popupwindow, null, false);
    sendGroupLayout = (LinearLayout) v.findViewById(R.id.sendGroup);
    joinGroupLayout = (LinearLayout) v.findViewById(R.id.joinGroup);
    msgSetLayout = (LinearLayout) v.findViewById(R.id.im_msg_set_btn);
    reportLayout = (LinearLayout) v.findViewById((R.id.im_report_btn));
    notifyIcon = (ImageView) v.findViewById(R.id.msg_set_btn_icon);
    notifyText = (TextView) v.findViewById(R.id.msg_set_btn_tv);
    // The reply comes back later, so the icon and text may change after the popup is already
    // visible; notifyIcon and notifyText are looked up above so they exist when it does.
    RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId,
        new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
          @Override
          public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
            if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
              isDoNotDisturb = true;
              notifyIcon.setImageResource(R.drawable.im_notifications_close);
              notifyText.setText("免打扰(开)");
            } else {
              isDoNotDisturb = false;
              notifyIcon.setImageResource(R.drawable.im_notifications);
            }
          }

          @Override
          public void onError(RongIMClient.ErrorCode errorCode) {

          }
        });
    // Handlers only touch popupWindow when clicked, by which time the assignment below has run.
    bindActions();


    // The content view fills the screen, so a tap on its background, outside the item rows that
    // have their own listeners, closes the menu.
    v.setOnClickListener(view -> popupWindow.dismiss());

    popupWindow = new BasePopupWindow(context);
    popupWindow.setAnimationStyle(R.style.AnimTopRight);
    popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    popupWindow.setContentView(v);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchable(true);
    popupWindow.update();
  }

  private void bindActions() {
    sendGroupLayout.setOnClickListener(view -> {
      UserSession.fetchUserInfo(targetId, new HttpEntityCallback<UserInfoEntity>() {
        @Override
        public void onSuccess(UserInfoEntity userInfoEntity, int id) {
          if (userInfoEntity != null) {
            if (userInfoEntity.getIs_friend() == 1) {
              Map<String, Object> params = new HashMap<>();
              params.put("from", "create");
              // The friends page receives the target under mustbeSelectedList, as a list holding
              // one map with key id, with from set to create.
              List mustBeSelectedList = new ArrayList();
              Map map = new HashMap();
              map.put("id", targetId);
              mustBeSelectedList.add(map);
              params.put("mustbeSelectedList", mustBeSelectedList);

              RouteNavigator.openWeexPageWithoutNavBar("task/friends.js", params);
            } else {
              // Built on the resumed activity rather than context, because the reply may arrive
              // after the popup has been dismissed.
              new android.support.v7.app.AlertDialog.Builder(IQuestApplication.getResumedActivity()).setMessage("互相关注成为好友后才可发起群聊哦").setPositiveButton("好的", (d, v) -> {

              }).create().show();
            }
          }
        }

        @Override
        public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

        }
      });

      popupWindow.dismiss();
    });
    joinGroupLayout.setOnClickListener(view -> {
      String[] ids = new String[1];
      ids[0] = targetId;
      Map<String, Object> params = new HashMap<>();
      params.put("from", "invite");
      // The group page gets the target as a one-element String array plus the inviter name passed
      // to the constructor.
      params.put("memberList", ids);
      params.put("beInvitorName", inviterName);
      RouteNavigator.openWeexPage(false, "task/group.js", params);
      popupWindow.dismiss();
    });
    msgSetLayout.setOnClickListener(v -> {
      // Requests the opposite of the current flag. The flag itself is not changed here, so
      // NotificationSettingCallback still sees the pre-toggle value.
      Conversation.ConversationNotificationStatus actionStatus;
      if (isDoNotDisturb) {
        actionStatus = Conversation.ConversationNotificationStatus.NOTIFY;
      } else {
        actionStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
      }
      RongIM.getInstance()
          .setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, actionStatus,
              new NotificationSettingCallback(this));
      popupWindow.dismiss();
    });

    reportLayout.setOnClickListener(v -> {
      new ReportPanel(context, targetId, "4", targetId).show();
      popupWindow.dismiss();
    });
  }

  public PopupWindow getPopupWindow() {
    return popupWindow;
  }
}
