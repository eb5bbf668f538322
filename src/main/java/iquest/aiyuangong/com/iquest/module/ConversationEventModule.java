/*
 * Turns an IM message into a weex_refresh event so Weex pages can reload. Only private
 * conversations emit, and the event carries sender, target and a message kind.
 */
package iquest.aiyuangong.com.iquest.module;

import com.weexbox.core.event.Event;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import iquest.aiyuangong.com.iquest.im.message.TaskMessage;

import java.util.HashMap;
import java.util.Map;

public class ConversationEventModule  {

    public static void notifyConversationChanged(Message message) {
        // Group, system and other conversation types return without emitting anything.
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            Map<String, String> map = new HashMap<>();
            map.put("sendId", message.getSenderUserId());
            map.put("targetId", message.getTargetId());
            // Task messages and information notifications count as task; every other content type,
            // plain text included, is reported as score.
            if (message.getContent() instanceof TaskMessage || message.getContent() instanceof InformationNotificationMessage) {
                map.put("messageType", "task");
            } else {
                map.put("messageType", "score");
            }
            Event.Companion.emit("weex_refresh", map);
        }

    }
}
