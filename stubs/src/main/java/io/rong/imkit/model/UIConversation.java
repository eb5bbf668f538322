// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. One row of the conversation list.
package io.rong.imkit.model;

import android.net.Uri;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation conversation;

    private UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public static UIConversation obtain(Conversation conversation) {
        return new UIConversation(conversation);
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    /** The user's or group's name, or the target id while it is unknown. */
    public String getUIConversationTitle() {
        String title = conversation.getConversationTitle();
        return title != null ? title : conversation.getTargetId();
    }

    public Uri getIconUrl() {
        String url = conversation.getPortraitUrl();
        return url == null ? null : Uri.parse(url);
    }

    public MessageContent getMessageContent() {
        return conversation.getLatestMessage();
    }

    public String getConversationSenderId() {
        return conversation.getSenderUserId();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }
}
