// Stand-in for RongCloud IM SDK (io.rong): the real SDK needs its cloud service and native
// libraries. This client holds a process-wide in-memory cloud: every user's history,
// conversations, unread counts, blacklist and notification settings. A token is
// "<userId>@<anything>"; connect(token) makes that user the current one (one client per process)
// and hands it the messages that reached it while it was away. A group message reaches the group's
// members, which the app's backend (the server replacement) syncs into the cloud through
// syncGroupMembers, as a backend does through the cloud's server API. A sent body travels as encode()'s
// bytes and is rebuilt for each receiver by its registered type's (byte[]) constructor.
// Callbacks and listeners run on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

    public enum ErrorCode {
        /**
         * Only these three error codes exist, and every failure below maps onto one of them. A
         * caller that handles the SDK's other codes, such as timeouts or not-in-group, never
         * receives them.
         */
        RC_NET_CHANNEL_INVALID(30001), REJECTED_BY_BLACKLIST(405), PARAMETER_ERROR(33003);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BlacklistStatus { IN_BLACK_LIST, NOT_IN_BLACK_LIST }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTING, CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, TOKEN_INCORRECT }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages of the same batch follow. */
        boolean onReceived(Message message, int left);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class GetNotificationQuietHoursCallback {
        public abstract void onSuccess(String startTime, int spanMinutes);

        public abstract void onError(ErrorCode errorCode);
    }

    /** One user's data in the cloud. */
    private static class Account {
        final List<Message> history = new ArrayList<>();
        final Map<String, Integer> unread = new LinkedHashMap<>(); // conversation key -> unread; keys are its conversations
        final List<Message> pending = new ArrayList<>();
        final Set<String> blacklist = new HashSet<>();
        final Map<String, ConversationNotificationStatus> notify = new HashMap<>();
        String quietStart = "";
        int quietSpan;
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static final Map<String, Account> CLOUD = new HashMap<>();
    private static final Map<String, Set<String>> GROUPS = new HashMap<>();
    private static final List<Runnable> WATCHERS = new CopyOnWriteArrayList<>();
    private static int lastMessageId;
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;

    private String userId;
    private boolean connected;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        synchronized (CLOUD) {
            TYPES.put(type.getAnnotation(MessageTag.class).value(), type);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        // No server checks the token: it is only split at its first '@'. So "alice@x" connects as
        // alice, while null, "alice" or "@x" give TOKEN_INCORRECT. The SDK instead has the cloud
        // verify a token issued through its server API.
        int at = token == null ? -1 : token.indexOf('@');
        if (at <= 0) {
            status(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) post(callback::onTokenIncorrect);
            return;
        }
        String id = token.substring(0, at);
        List<Message> pending;
        status(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        synchronized (CLOUD) {
            INSTANCE.userId = id;
            INSTANCE.connected = true;
            Account account = account(id);
            pending = new ArrayList<>(account.pending);
            account.pending.clear();
        }
        status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) post(() -> callback.onSuccess(id));
        // Messages that waited while the user was away are dispatched oldest first, with left
        // counting down. Three pending messages arrive with left 2, 1 and then 0.
        for (int i = 0; i < pending.size(); i++) dispatch(pending.get(i), pending.size() - 1 - i);
        notifyChanged();
    }

    public void disconnect() {
        synchronized (CLOUD) {
            connected = false;
        }
        status(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        synchronized (CLOUD) {
            userId = null;
        }
        disconnect();
        notifyChanged();
    }

    public String getCurrentUserId() {
        return userId;
    }

    // ---- sending ----

    public void sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        ErrorCode error = send(message);
        if (callback == null) return;
        post(() -> {
            if (error == null) callback.onSuccess(message.getMessageId());
            else callback.onError(message.getMessageId(), error);
        });
    }

    /** Media is not uploaded anywhere: the body's own URIs travel as they are. */
    public void sendMediaMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        ErrorCode error = send(message);
        if (callback == null) return;
        post(() -> {
            callback.onAttached(message);
            if (error == null) {
                // Progress is reported once, at 100, after the send has already finished, where
                // the SDK reports upload progress in steps.
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        });
    }

    private ErrorCode send(Message message) {
        synchronized (CLOUD) {
            MessageContent content = message.getContent();
            MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
            if (!connected) return ErrorCode.RC_NET_CHANNEL_INVALID;
            if (tag == null || TYPES.get(tag.value()) != content.getClass()) return ErrorCode.PARAMETER_ERROR;
            byte[] data = content.encode();
            boolean group = message.getConversationType() == ConversationType.GROUP;
            boolean refused = !group && account(message.getTargetId()).blacklist.contains(userId);
            fill(message, userId, Message.MessageDirection.SEND);
            message.setUId(UUID.randomUUID().toString());
            message.setSentStatus(refused ? Message.SentStatus.FAILED : Message.SentStatus.SENT);
            if ((tag.flag() & MessageTag.ISPERSISTED) != 0) store(account(userId), message, false);
            if (!refused) {
                // The sender does not have to be in the group. Any synced member list receives the
                // message, and a group never synced reaches nobody, both ending in success. The
                // cloud, by contrast, refuses a sender outside the group.
                Collection<String> receivers = group ? GROUPS.getOrDefault(message.getTargetId(), new HashSet<>()) : Arrays.asList(message.getTargetId());
                for (String to : receivers) {
                    // The group's own sender is skipped, so it keeps only the SEND copy stored
                    // above. A private message to oneself is still delivered as a RECEIVE copy.
                    if (!group || !to.equals(userId)) deliver(to, message, tag, data);
                }
            }
            notifyChanged();
            return refused ? ErrorCode.REJECTED_BY_BLACKLIST : null;
        }
    }

    private void deliver(String to, Message sent, MessageTag tag, byte[] data) {
        MessageContent content;
        try {
            // Each receiver gets its own content, rebuilt from the encoded bytes. A registered
            // type without a public (byte[]) constructor throws here, inside the sender's call and
            // while the lock is held.
            content = TYPES.get(tag.value()).getConstructor(byte[].class).newInstance((Object) data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + tag.value(), e);
        }
        boolean group = sent.getConversationType() == ConversationType.GROUP;
        Message message = Message.obtain(group ? sent.getTargetId() : sent.getSenderUserId(), sent.getConversationType(), content);
        fill(message, sent.getSenderUserId(), Message.MessageDirection.RECEIVE);
        message.setSentTime(sent.getSentTime());
        message.setUId(sent.getUId());
        Account account = account(to);
        if ((tag.flag() & MessageTag.ISPERSISTED) != 0) store(account, message, (tag.flag() & 2) != 0);
        // Only the process's current, connected user hears the message at once. Any other
        // receiver, or this one while disconnected, finds it in pending at its next connect.
        // STATUS messages are the exception: they are dropped instead.
        if (connected && to.equals(userId)) dispatch(message, 0);
        else if ((tag.flag() & MessageTag.STATUS) == 0) account.pending.add(message);
    }

    /** The cloud's server side: the app's backend sets a group's members when it makes the group or they change. */
    public static void syncGroupMembers(String groupId, Collection<String> members) {
        synchronized (CLOUD) {
            GROUPS.put(groupId, new LinkedHashSet<>(members));
        }
    }

    public void insertOutgoingMessage(ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        synchronized (CLOUD) {
            if (userId == null) {
                fail(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
                return;
            }
            fill(message, userId, Message.MessageDirection.SEND);
            message.setSentStatus(sentStatus);
            store(account(userId), message, false);
        }
        notifyChanged();
        ok(callback, message);
    }

    private static void fill(Message message, String sender, Message.MessageDirection direction) {
        message.setSenderUserId(sender);
        message.setMessageDirection(direction);
        message.setSentTime(System.currentTimeMillis());
        // One counter serves every account in the process. A sent message and each delivered copy
        // therefore get different ids: a private send numbered 7 reaches its receiver as 8.
        message.setMessageId(++lastMessageId);
    }

    private static void store(Account account, Message message, boolean counted) {
        account.history.add(message);
        String key = key(message.getConversationType(), message.getTargetId());
        Integer unread = account.unread.get(key);
        // Storing always makes the conversation exist, since a key in unread is what lists it. A
        // persisted but uncounted message adds 0 to that count, and the sender's own copy is
        // always stored this way.
        account.unread.put(key, (unread == null ? 0 : unread) + (counted ? 1 : 0));
    }

    private static void dispatch(Message message, int left) {
        post(() -> {
            OnReceiveMessageListener listener = receiveListener;
            if (listener != null) listener.onReceived(message, left);
        });
    }

    // ---- history and conversations of the current user ----

    public void getConversationList(ResultCallback<List<Conversation>> callback, ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            for (String key : account.unread.keySet()) {
                if (matches(key, types)) list.add(snapshot(account, key));
            }
        }
        list.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        if (callback != null) post(() -> callback.onSuccess(withInfo(list)));
    }

    public Conversation getConversation(ConversationType type, String targetId) {
        Conversation conversation;
        synchronized (CLOUD) {
            Account account = userId == null ? null : account(userId);
            String key = key(type, targetId);
            if (account == null || !account.unread.containsKey(key)) return null;
            conversation = snapshot(account, key);
        }
        return withInfo(Arrays.asList(conversation)).get(0);
    }

    /** Newest first; oldestMessageId -1 starts from the latest message. */
    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            for (int i = account.history.size() - 1; i >= 0 && list.size() < count; i--) {
                Message m = account.history.get(i);
                if (in(m, type, targetId) && (oldestMessageId < 0 || m.getMessageId() < oldestMessageId)) list.add(m);
            }
        }
        ok(callback, list);
    }

    public void getUnreadCount(ResultCallback<Integer> callback, ConversationType... types) {
        int count = 0;
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            for (Map.Entry<String, Integer> e : account.unread.entrySet()) {
                if (matches(e.getKey(), types)) count += e.getValue();
            }
        }
        ok(callback, count);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean changed;
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            String key = key(type, targetId);
            Integer unread = account.unread.get(key);
            changed = unread != null && unread > 0;
            if (changed) account.unread.put(key, 0);
        }
        if (changed) notifyChanged();
        ok(callback, true);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            for (int id : messageIds) account.history.removeIf(m -> m.getMessageId() == id);
        }
        notifyChanged();
        ok(callback, true);
    }

    /** Counts, per conversation, the messages of the given object names whose text contains keyword. */
    public void searchConversations(String keyword, ConversationType[] types, String[] objectNames, ResultCallback<List<SearchConversationResult>> callback) {
        List<SearchConversationResult> results = new ArrayList<>();
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            List<String> names = Arrays.asList(objectNames);
            for (String key : account.unread.keySet()) {
                if (!matches(key, types)) continue;
                int count = 0;
                for (Message m : account.history) {
                    if (key.equals(key(m.getConversationType(), m.getTargetId())) && names.contains(m.getObjectName()) && contains(m, keyword)) count++;
                }
                if (count > 0) results.add(new SearchConversationResult(snapshot(account, key), count));
            }
        }
        results.sort((a, b) -> Long.compare(b.getConversation().getSentTime(), a.getConversation().getSentTime()));
        if (callback != null) post(() -> {
            List<Conversation> list = new ArrayList<>();
            for (SearchConversationResult r : results) list.add(r.getConversation());
            withInfo(list);
            callback.onSuccess(results);
        });
    }

    /** Newest first; count 0 means all, beginTime 0 means from now. */
    public void searchMessages(ConversationType type, String targetId, String keyword, int count, long beginTime, ResultCallback<List<Message>> callback) {
        List<Message> list = new ArrayList<>();
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            for (int i = account.history.size() - 1; i >= 0 && (count <= 0 || list.size() < count); i--) {
                Message m = account.history.get(i);
                if (in(m, type, targetId) && (beginTime <= 0 || m.getSentTime() < beginTime) && contains(m, keyword)) list.add(m);
            }
        }
        ok(callback, list);
    }

    private static boolean contains(Message message, String keyword) {
        MessageContent content = message.getContent();
        String text = content instanceof TextMessage ? ((TextMessage) content).getContent() : null;
        return text != null && keyword != null && text.contains(keyword);
    }

    private static Conversation snapshot(Account account, String key) {
        int slash = key.indexOf('/');
        // The last matching message in history wins, because history is kept in send order. Once
        // deleteMessages empties a conversation, it still lists, with no latest message, time 0
        // and its old unread count.
        Conversation c = Conversation.obtain(ConversationType.valueOf(key.substring(0, slash)), key.substring(slash + 1), null);
        for (Message m : account.history) {
            if (in(m, c.getConversationType(), c.getTargetId())) {
                c.setLatestMessage(m.getContent());
                c.setSentTime(m.getSentTime());
                c.setSenderUserId(m.getSenderUserId());
            }
        }
        c.setUnreadMessageCount(account.unread.get(key));
        return c;
    }

    /** Titles and portraits come from the kit's user/group info (its cache or the app's providers). */
    private static List<Conversation> withInfo(List<Conversation> list) {
        for (Conversation c : list) {
            if (c.getConversationType() == ConversationType.GROUP) {
                Group group = RongUserInfoManager.getInstance().getGroupInfo(c.getTargetId());
                if (group == null) continue;
                c.setConversationTitle(group.getName());
                c.setPortraitUrl(group.getPortraitUri() == null ? null : group.getPortraitUri().toString());
            } else {
                UserInfo user = RongUserInfoManager.getInstance().getUserInfo(c.getTargetId());
                if (user == null) continue;
                c.setConversationTitle(user.getName());
                c.setPortraitUrl(user.getPortraitUri() == null ? null : user.getPortraitUri().toString());
            }
        }
        return list;
    }

    // ---- blacklist and notification settings of the current user ----

    public void addToBlacklist(String id, OperationCallback callback) {
        synchronized (CLOUD) {
            if (userId != null) account(userId).blacklist.add(id);
        }
        done(callback);
    }

    public void removeFromBlacklist(String id, OperationCallback callback) {
        synchronized (CLOUD) {
            if (userId != null) account(userId).blacklist.remove(id);
        }
        done(callback);
    }

    public void getBlacklistStatus(String id, ResultCallback<BlacklistStatus> callback) {
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            ok(callback, account.blacklist.contains(id) ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
        }
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId, ResultCallback<ConversationNotificationStatus> callback) {
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            ConversationNotificationStatus status = account.notify.get(key(type, targetId));
            ok(callback, status == null ? ConversationNotificationStatus.NOTIFY : status);
        }
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId, ConversationNotificationStatus status, ResultCallback<ConversationNotificationStatus> callback) {
        synchronized (CLOUD) {
            Account account = me(callback);
            if (account == null) return;
            account.notify.put(key(type, targetId), status);
        }
        ok(callback, status);
    }

    public void getNotificationQuietHours(GetNotificationQuietHoursCallback callback) {
        synchronized (CLOUD) {
            Account account = userId == null ? null : account(userId);
            if (callback == null) return;
            if (account == null) {
                post(() -> callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID));
                return;
            }
            String start = account.quietStart;
            int span = account.quietSpan;
            post(() -> callback.onSuccess(start, span));
        }
    }

    /** startTime "HH:MM:SS", spanMinutes 1..1439. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        synchronized (CLOUD) {
            if (startTime == null || !startTime.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d") || spanMinutes <= 0 || spanMinutes >= 1440) {
                fail(callback, ErrorCode.PARAMETER_ERROR);
                return;
            }
            if (userId != null) {
                account(userId).quietStart = startTime;
                account(userId).quietSpan = spanMinutes;
            }
        }
        done(callback);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        synchronized (CLOUD) {
            if (userId != null) {
                account(userId).quietStart = "";
                account(userId).quietSpan = 0;
            }
        }
        done(callback);
    }

    // ---- plumbing ----

    /** Kit views register here to be told (on the main thread) that the current user's data changed. */
    public static void addWatcher(Runnable watcher) {
        WATCHERS.add(watcher);
    }

    public static void removeWatcher(Runnable watcher) {
        WATCHERS.remove(watcher);
    }

    public static void notifyChanged() {
        post(() -> {
            for (Runnable watcher : WATCHERS) watcher.run();
        });
    }

    private static Account account(String id) {
        Account account = CLOUD.get(id);
        if (account == null) CLOUD.put(id, account = new Account());
        return account;
    }

    private Account me(ResultCallback<?> callback) {
        if (userId != null) return account(userId);
        fail(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
        return null;
    }

    private static String key(ConversationType type, String targetId) {
        return type.name() + "/" + targetId;
    }

    private static boolean in(Message m, ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId().equals(targetId);
    }

    private static boolean matches(String key, ConversationType[] types) {
        if (types == null || types.length == 0) return true;
        for (ConversationType type : types) {
            if (key.startsWith(type.name() + "/")) return true;
        }
        return false;
    }

    private static void status(ConnectionStatusListener.ConnectionStatus status) {
        ConnectionStatusListener listener = statusListener;
        if (listener != null) post(() -> listener.onChanged(status));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static <T> void ok(ResultCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    private static void fail(ResultCallback<?> callback, ErrorCode error) {
        if (callback != null) post(() -> callback.onError(error));
    }

    private static void fail(OperationCallback callback, ErrorCode error) {
        if (callback != null) post(() -> callback.onError(error));
    }

    private void done(OperationCallback callback) {
        if (userId == null) fail(callback, ErrorCode.RC_NET_CHANNEL_INVALID);
        else if (callback != null) post(callback::onSuccess);
    }
}
