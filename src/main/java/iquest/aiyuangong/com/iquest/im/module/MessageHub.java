package iquest.aiyuangong.com.iquest.im.module;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Where incoming messages end after the app's own handling, and where screens read the unread
 * total.
 */
public class MessageHub {

    public static int getUnreadCount() {
        return UnreadCountManager.getUnreadCount();
    }

    /**
     * Loads the member card of a group message's sender when it is not known yet, then leaves the
     * message to the kit (false: not consumed).
     */
    public static boolean onMessageReceived(Message message, int left) {
        String groupId = message.getTargetId();
        String senderId = message.getSenderUserId();
        if (message.getConversationType() == Conversation.ConversationType.GROUP && senderId != null
                && RongUserInfoManager.getInstance().getGroupUserInfo(groupId, senderId) == null) {
            ImUserModule.fetchUserInfo(senderId, null, groupId);
        }
        return false;
    }
}
