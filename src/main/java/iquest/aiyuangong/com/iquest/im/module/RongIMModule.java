/*
 * Wraps RongCloud IM for the rest of the app. init registers the app's message types, their
 * templates and the input extension, wires listeners, the unread observer and the user and group
 * info providers, then tries to connect whoever is already signed in. Connecting reads the token
 * from the UserSession profile; an empty or rejected token leads to one profile refetch and a
 * connect with the new token, with an optional loading dialog closed on every outcome. The
 * remaining static methods push info into the kit's caches, open private or group chats, store or
 * delete local messages, and read or set a conversation's mute state.
 */
package iquest.aiyuangong.com.iquest.im.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weexbox.core.controller.WBBaseActivity;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.util.LoadDialogHelper;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.callback.CompletionCallback;
import iquest.aiyuangong.com.iquest.callback.ResultCallback;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.im.ConnectionStatusHandler;
import iquest.aiyuangong.com.iquest.im.ConversationExtensionModule;
import iquest.aiyuangong.com.iquest.im.InformationMessageInterceptor;
import iquest.aiyuangong.com.iquest.im.MessageReceiveListener;
import iquest.aiyuangong.com.iquest.im.UnreadCountObserver;
import iquest.aiyuangong.com.iquest.im.message.ActionTaskMessage;
import iquest.aiyuangong.com.iquest.im.message.AdminMessage;
import iquest.aiyuangong.com.iquest.im.message.ApplyTalentMessage;
import iquest.aiyuangong.com.iquest.im.message.DetailMessage;
import iquest.aiyuangong.com.iquest.im.message.ImNotificationMessage;
import iquest.aiyuangong.com.iquest.im.message.InviteMessage;
import iquest.aiyuangong.com.iquest.im.message.OrderMessage;
import iquest.aiyuangong.com.iquest.im.message.PromptMessage;
import iquest.aiyuangong.com.iquest.im.message.RedPacketMessage;
import iquest.aiyuangong.com.iquest.im.message.ScoreMessage;
import iquest.aiyuangong.com.iquest.im.message.ShareMessage;
import iquest.aiyuangong.com.iquest.im.message.TaskMessage;
import iquest.aiyuangong.com.iquest.im.message.TextCommonMsg;
import iquest.aiyuangong.com.iquest.im.message.VideoMessage;
import iquest.aiyuangong.com.iquest.im.template.AdminMsgTemplate;
import iquest.aiyuangong.com.iquest.im.template.ApplyTalentMsgTemplate;
import iquest.aiyuangong.com.iquest.im.template.DetailMsgTemplate;
import iquest.aiyuangong.com.iquest.im.template.InviteMsgTemplate;
import iquest.aiyuangong.com.iquest.im.template.OrderMsgTemplate;
import iquest.aiyuangong.com.iquest.im.template.PromptMsgTemplate;
import iquest.aiyuangong.com.iquest.im.template.RedPacketMessageProvider;
import iquest.aiyuangong.com.iquest.im.template.ScoreMessageProvider;
import iquest.aiyuangong.com.iquest.im.template.ShareMessageProvider;
import iquest.aiyuangong.com.iquest.im.template.TaskMessageProvider;
import iquest.aiyuangong.com.iquest.im.template.TextCommonMessageProvider;
import iquest.aiyuangong.com.iquest.im.template.TextMessageColorProvider;
import iquest.aiyuangong.com.iquest.im.template.TipMsgTemplate;
import iquest.aiyuangong.com.iquest.im.template.VideoMessageProvider;
import iquest.aiyuangong.com.iquest.module.UserSession;

import java.util.Arrays;
import java.util.List;

/**
 * The app's face of RongCloud IM: the one-time setup, the connection of the signed-in user (token
 * "rong_cloud_token" of the profile), the info caches, opening chats and per-conversation
 * settings.
 */
public class RongIMModule {

    /**
     * One shared observer instance, handed to the kit in init for private, group and system
     * conversations.
     */
    private static final UnreadCountObserver UNREAD_OBSERVER = new UnreadCountObserver();
    /** Set while a provider runs: ImUserModule/ImGroupModule first ask the kit, which would ask the provider again. */
    private static final ThreadLocal<Boolean> RESOLVING = new ThreadLocal<>();

    /**
     * RongIM.init comes first because every registration below goes to the initialised kit; the
     * connection attempt comes last, after listeners and providers are in place to see its
     * results.
     */
    public static void init(Context context) {
        RongIM.init(context);
        // Each content class is registered so the kit can decode incoming messages of its object
        // name, such as "HM:VideoMsg" for VideoMessage.
        List<Class<? extends MessageContent>> types = Arrays.asList(ActionTaskMessage.class, AdminMessage.class,
                ApplyTalentMessage.class, DetailMessage.class, ImNotificationMessage.class, InviteMessage.class,
                OrderMessage.class, PromptMessage.class, RedPacketMessage.class, ScoreMessage.class, ShareMessage.class,
                TaskMessage.class, TextCommonMsg.class, VideoMessage.class);
        for (Class<? extends MessageContent> type : types) {
            RongIM.registerMessageType(type);
        }
        // Each provider renders one message kind inside a chat.
        List<IContainerItemProvider.MessageProvider> templates = Arrays.asList(new AdminMsgTemplate(),
                new ApplyTalentMsgTemplate(), new DetailMsgTemplate(), new InviteMsgTemplate(), new OrderMsgTemplate(),
                new PromptMsgTemplate(), new RedPacketMessageProvider(), new ScoreMessageProvider(),
                new ShareMessageProvider(), new TaskMessageProvider(), new TextCommonMessageProvider(),
                new TextMessageColorProvider(), new TipMsgTemplate(), new VideoMessageProvider());
        for (IContainerItemProvider.MessageProvider template : templates) {
            RongIM.registerMessageTemplate(template);
        }
        // The kit's default input plugins are replaced by the app's.
        RongExtensionManager extensions = RongExtensionManager.getInstance();
        for (IExtensionModule module : extensions.getExtensionModules()) {
            extensions.unregisterExtensionModule(module);
        }
        extensions.registerExtensionModule(new ConversationExtensionModule());
        RongIM.setConnectionStatusListener(new ConnectionStatusHandler());
        RongIM.setOnReceiveMessageListener(new MessageReceiveListener());
        RongIM.getInstance().setMessageInterceptor(new InformationMessageInterceptor());
        // Unread changes are observed only in these three conversation types.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(UNREAD_OBSERVER, Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM);
        // true lets the kit cache what the providers return; a null answer leaves the kit without
        // that info until one of the refresh*Cache methods below supplies it.
        RongIM.setUserInfoProvider(RongIMModule::provideUser, true);
        RongIM.setGroupInfoProvider(RongIMModule::provideGroup, true);
        // A user still signed in from the last run is connected at once.
        connectWithToken(null, false);
    }

    private static UserInfo provideUser(String userId) {
        // Breaks the loop the field comment describes: the kit asks provideUser("u1"),
        // ImUserModule asks the kit, the kit calls provideUser("u1") again on this thread, finds
        // the flag set and gets null. The flag is per thread, so lookups on other threads are
        // unaffected.
        if (Boolean.TRUE.equals(RESOLVING.get())) {
            return null;
        }
        RESOLVING.set(true);
        try {
            return ImUserModule.getUserInfo(userId, null, null);
        } finally {
            // Cleared in finally so that an exception in the lookup cannot leave this thread
            // flagged, with every later lookup on it returning null.
            RESOLVING.remove();
        }
    }

    private static Group provideGroup(String groupId) {
        // Shares the same flag as provideUser, so a group lookup nested inside a user lookup on
        // the same thread also returns null, and the reverse.
        if (Boolean.TRUE.equals(RESOLVING.get())) {
            return null;
        }
        RESOLVING.set(true);
        try {
            return ImGroupModule.getGroup(groupId, null, false);
        } finally {
            RESOLVING.remove();
        }
    }

    // ---- connection ----

    /**
     * Connects the signed-in user. With showLoading the activity's loading dialog shows meanwhile.
     * A missing or refused token is fetched again from the user's profile once.
     */
    public static void connectWithToken(Activity activity, boolean showLoading) {
        // Without a signed-in user nothing happens, and no dialog is shown.
        UserInfoEntity user = UserSession.getUserInfo();
        if (user == null) {
            return;
        }
        // The dialog needs both showLoading and a WBBaseActivity; otherwise loading is null and
        // close() ignores it.
        LoadDialogHelper loading = showLoading && activity instanceof WBBaseActivity ? ((WBBaseActivity) activity).getLoadDialogHelper() : null;
        if (loading != null) {
            loading.showLoad(activity, true);
        }
        // With an empty token, one is fetched first; refreshToken then connects with retry off.
        if (TextUtils.isEmpty(user.getRong_cloud_token())) {
            refreshToken(user, loading);
        } else {
            // retry true allows one refetch if the kit rejects this token.
            connect(user, loading, true);
        }
    }

    /** Connects the signed-in user unless the IM client already serves that user. */
    public static void ensureConnected(BaseActivity activity, boolean showLoading) {
        UserInfoEntity user = UserSession.getUserInfo();
        // Compares the profile id with the IM client's current user id; a different or missing id
        // starts a full connectWithToken, while the same id does nothing.
        if (user != null && !TextUtils.equals(user.getId(), RongIMClient.getInstance().getCurrentUserId())) {
            connectWithToken(activity, showLoading);
        }
    }

    private static void connect(UserInfoEntity user, LoadDialogHelper loading, boolean retry) {
        RongIM.connect(user.getRong_cloud_token(), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // Every outcome closes the dialog; a connection error other than a bad token is
                // not retried.
                close(loading);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                close(loading);
            }

            @Override
            public void onTokenIncorrect() {
                // Worked path: a stored but rejected token refetches with retry true; refreshToken
                // then connects with retry false, so a second rejection only closes the dialog.
                // Each connectWithToken thus connects at most twice.
                if (retry) {
                    refreshToken(user, loading);
                } else {
                    close(loading);
                }
            }
        });
    }

    /** The own profile of api/user/getOne carries the current token. */
    private static void refreshToken(UserInfoEntity user, LoadDialogHelper loading) {
        // Captured before the request so that the answer can be compared with the token that just
        // failed.
        String old = user.getRong_cloud_token();
        UserSession.fetchUserInfo(user.getId(), new HttpEntityCallback<UserInfoEntity>() {
            @Override
            public void onSuccess(UserInfoEntity profile, int id) {
                String token = profile == null ? null : profile.getRong_cloud_token();
                // Gives up when the profile has no token, when it returns the same token that
                // failed, or when the session's user object is no longer this instance (compared
                // by identity), so a token fetched for one session is not applied to another.
                if (TextUtils.isEmpty(token) || token.equals(old) || UserSession.getUserInfo() != user) {
                    close(loading);
                    return;
                }
                // The token is written into the live user object and saved, then used for the
                // single retry-free connect.
                user.setRong_cloud_token(token);
                UserSession.saveUserInfo(user);
                connect(user, loading, false);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                // A failed request ends the attempt; nothing retries it.
                close(loading);
            }
        });
    }

    private static void close(LoadDialogHelper loading) {
        if (loading != null) {
            loading.close();
        }
    }

    /** Signs the user out of IM: no more messages arrive and the unread total drops to 0. */
    public static void logout() {
        RongIM.getInstance().logout();
    }

    // ---- user and group info ----

    public static void refreshUserInfoCache(UserInfo userInfo) {
        // Null is ignored, so callers can pass a lookup result straight through.
        if (userInfo != null) {
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }

    public static void refreshGroupCache(Group group) {
        if (group != null) {
            RongIM.getInstance().refreshGroupInfoCache(group);
        }
    }

    public static void refreshGroupUserInfoCache(GroupUserInfo groupUserInfo) {
        if (groupUserInfo != null) {
            RongIM.getInstance().refreshGroupUserInfoCache(groupUserInfo);
        }
    }

    // ---- chats and messages ----

    public static void openPrivateChat(Activity activity, String targetId, String title) {
        open(activity, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public static void openGroupChat(Activity activity, String targetId, String title) {
        open(activity, Conversation.ConversationType.GROUP, targetId, title);
    }

    private static void open(Activity activity, Conversation.ConversationType type, String targetId, String title) {
        // An empty target opens nothing; without an activity, the application context starts the
        // chat.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        Context context = activity != null ? activity : IQuestApplication.getAppContext();
        RongIM.getInstance().startConversation(context, type, targetId, title);
    }

    /** Stores a message in the current user's history without sending it. */
    public static void saveOutgoingMessageWithCallback(Message message, RongIMClient.ResultCallback<Message> callback) {
        // Only type, target and content are taken from the message; it is stored with status SENT,
        // as if it had gone out.
        RongIM.getInstance().insertOutgoingMessage(message.getConversationType(), message.getTargetId(),
                Message.SentStatus.SENT, message.getContent(), callback);
    }

    public static void deleteMessage(int messageId) {
        // Deletes by local message id; with a null callback the outcome is not reported.
        RongIM.getInstance().deleteMessages(new int[]{messageId}, null);
    }

    // ---- do not disturb ----

    /** Answers onResult(Boolean): true when the conversation is muted; errors go to onStatusChanged(code). */
    public static void queryNotificationStatus(String targetId, Conversation.ConversationType type, ResultCallback callback) {
        // A null type is answered with PARAMETER_ERROR's code without asking the kit.
        if (type == null) {
            callback.onStatusChanged(RongIMClient.ErrorCode.PARAMETER_ERROR.getValue());
            return;
        }
        RongIM.getInstance().getConversationNotificationStatus(type, targetId, new RongIMClient.ResultCallback<ConversationNotificationStatus>() {
            @Override
            public void onSuccess(ConversationNotificationStatus status) {
                // Any status other than DO_NOT_DISTURB, including NOTIFY, reads as not muted
                // (false).
                callback.onResult(status == ConversationNotificationStatus.DO_NOT_DISTURB);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onStatusChanged(errorCode.getValue());
            }
        });
    }

    public static void setNotificationStatus(String targetId, Conversation.ConversationType type, boolean mute, CompletionCallback callback) {
        // mute true maps to DO_NOT_DISTURB, false to NOTIFY.
        ConversationNotificationStatus status = mute ? ConversationNotificationStatus.DO_NOT_DISTURB : ConversationNotificationStatus.NOTIFY;
        RongIM.getInstance().setConversationNotificationStatus(type, targetId, status, new RongIMClient.ResultCallback<ConversationNotificationStatus>() {
            @Override
            public void onSuccess(ConversationNotificationStatus result) {
                // callback is used without a null check, so callers must pass one.
                callback.onSuccess();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode.getValue());
            }
        });
    }
}
