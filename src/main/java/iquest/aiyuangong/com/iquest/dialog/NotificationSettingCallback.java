/*
 * Shows a toast after ChatPopupMenu changes a conversation's notification status, picking the text
 * from the menu's isDoNotDisturb flag. The status given to onSuccess is not read, and errors show
 * nothing.
 */
package iquest.aiyuangong.com.iquest.dialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;

class NotificationSettingCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

  final ChatPopupMenu menu;

  NotificationSettingCallback(ChatPopupMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
    // The flag still holds the status from before this change, so true means notifications were
    // just switched back on.
    if (menu.isDoNotDisturb) {
      ToastUtils.showShort(IQuestApplication.getAppContext(), "设置成功");
    } else {
      ToastUtils.showShort(IQuestApplication.getAppContext(), "该用户信息不再提醒");
    }
  }

  @Override
  public void onError(RongIMClient.ErrorCode errorCode) {

  }
}
