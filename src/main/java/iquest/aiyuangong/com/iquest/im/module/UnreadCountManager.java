package iquest.aiyuangong.com.iquest.im.module;

import com.weexbox.core.event.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's unread message total (private, group and system conversations). Each change
 * is announced as the "unread_message" event {count}; listeners read getUnreadCount().
 */
public class UnreadCountManager {

    private static int unreadCount;

    public static void onUnreadCountChanged(int count) {
        // The kit reports the total after every change of the user's data; only real changes are
        // announced.
        if (count == unreadCount) {
            return;
        }
        unreadCount = count;
        Map<String, Object> map = new HashMap<>();
        map.put("count", count);
        Event.Companion.emit("unread_message", map);
    }

    public static int getUnreadCount() {
        return unreadCount;
    }
}
