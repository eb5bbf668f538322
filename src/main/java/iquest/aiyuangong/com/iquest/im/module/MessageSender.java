/*
 * Turns the card contents that Weex pages build into Rong messages and sends them, one public
 * method per card type, each fixing the push text shown for that card. All of them go through
 * send, which maps the textual conversation type, sends the message, refreshes the task panel for
 * task and score cards and reports the outcome to the page through answer.
 */
package iquest.aiyuangong.com.iquest.im.module;

import com.taobao.weex.bridge.JSCallback;
import com.weexbox.core.model.Result;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import iquest.aiyuangong.com.iquest.im.message.DetailMessage;
import iquest.aiyuangong.com.iquest.im.message.InviteMessage;
import iquest.aiyuangong.com.iquest.im.message.ScoreMessage;
import iquest.aiyuangong.com.iquest.im.message.ShareMessage;
import iquest.aiyuangong.com.iquest.im.message.TaskMessage;
import iquest.aiyuangong.com.iquest.module.ConversationEventModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the cards that Weex pages compose. conversationType is Rong's number as text ("1" private,
 * "3" group). The page hears {status:0, data:{messageId}} once sent, or status -1 with the error.
 */
public class MessageSender {

    public static void sendScoreMessage(String targetId, ScoreMessage content, String conversationType, JSCallback callback) {
        send(targetId, content, conversationType, "[评价]", callback);
    }

    public static void sendTaskMessage(String targetId, TaskMessage content, String conversationType, JSCallback callback) {
        send(targetId, content, conversationType, "[任务]", callback);
    }

    public static void sendShareMessage(String targetId, ShareMessage content, String conversationType, JSCallback callback) {
        send(targetId, content, conversationType, "[分享]", callback);
    }

    public static void sendInviteMessage(String targetId, InviteMessage content, String conversationType, JSCallback callback) {
        send(targetId, content, conversationType, "[邀请]", callback);
    }

    public static void sendDetailMessage(String targetId, DetailMessage content, String conversationType, JSCallback callback) {
        send(targetId, content, conversationType, "[任务详情]", callback);
    }

    private static void send(String targetId, MessageContent content, String conversationType, String pushContent, JSCallback callback) {
        // Matches conversationType against each enum value's number as text, so "3" selects GROUP;
        // a name such as "GROUP", or a null, matches nothing.
        Conversation.ConversationType type = null;
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (String.valueOf(t.getValue()).equals(conversationType)) {
                type = t;
            }
        }
        if (type == null) {
            // An unknown type is answered at once with status -1, and nothing is sent.
            answer(callback, -1, null, "unknown conversationType " + conversationType);
            return;
        }
        Message message = Message.obtain(targetId, type, content);
        // pushContent is the label the push notification shows for the card, e.g. "[任务]" for a
        // task; pushData is left null.
        RongIM.getInstance().sendMessage(message, pushContent, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                // My own task and score cards refresh the chat's task panel as received ones do.
                if (content instanceof TaskMessage || content instanceof ScoreMessage) {
                    ConversationEventModule.notifyConversationChanged(message);
                }
                Map<String, Object> data = new HashMap<>();
                data.put("messageId", messageId);
                answer(callback, 0, data, null);
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                // The error text is the enum constant name of Rong's error code.
                answer(callback, -1, null, errorCode.name());
            }
        });
    }

    private static void answer(JSCallback callback, int status, Object data, String error) {
        // Pages that pass no callback still send; the outcome is just not reported.
        if (callback == null) {
            return;
        }
        Result result = new Result();
        result.setStatus(status);
        result.setData(data);
        result.setError(error);
        // The Result carries status, data and error together; on success error is null, on failure
        // data is null.
        callback.invoke(result);
    }
}
