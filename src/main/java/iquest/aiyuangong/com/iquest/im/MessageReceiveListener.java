/*
 * Central handler for incoming IM messages. It first looks up the user or group info for the
 * target, then routes by content type: notification tips, task and score updates, action-task
 * dialogs, and system text that updates the saved user's geek data. Messages whose target is 20000
 * have their jump target recorded. Finally the message goes to MessageHub, whose result is
 * returned.
 */
package iquest.aiyuangong.com.iquest.im;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.entity.TagEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.im.message.ActionTaskMessage;
import iquest.aiyuangong.com.iquest.im.message.ScoreMessage;
import iquest.aiyuangong.com.iquest.im.message.TaskMessage;
import iquest.aiyuangong.com.iquest.im.module.ImTipsHelper;
import iquest.aiyuangong.com.iquest.im.module.MessageHub;
import iquest.aiyuangong.com.iquest.module.ActionModule;
import iquest.aiyuangong.com.iquest.module.ConversationEventModule;
import iquest.aiyuangong.com.iquest.module.UserSession;

/**
 * Des 消息接收器
 */
public class MessageReceiveListener implements RongIMClient.OnReceiveMessageListener {

    @Override
    public boolean onReceived(Message message, int i) {
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            // The return values are discarded; these lookups are made only for their effect on the
            // user info cache, and other conversation types skip them.
            RongUserInfoManager.getInstance().getUserInfo(message.getTargetId());
        } else if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            RongUserInfoManager.getInstance().getGroupInfo(message.getTargetId());
        }
        if(message.getContent() instanceof InformationNotificationMessage){
            // Information notifications return here, so they skip the jump check and MessageHub
            // entirely.
            return ImTipsHelper.interceptPushTips(message, null);
        }else if(message.getContent() instanceof TaskMessage || message.getContent() instanceof ScoreMessage){
            // Task and score messages notify conversation listeners and then continue on to the
            // checks below.
            ConversationEventModule.notifyConversationChanged(message);
        }else if(message.getContent() instanceof  ActionTaskMessage){
            ActionTaskMessage actionTaskMessage = (ActionTaskMessage) message.getContent();
            // The dialog is posted to the UI thread; returning true here also skips the jump check
            // and MessageHub.
            IQuestApplication.getCurrentActivity().runOnUiThread(() -> ActionModule.showTaskMessageDialog(actionTaskMessage));
            return true;
        } else if (message.getContent() instanceof TextMessage
                && TextUtils.equals(message.getSenderUserId(), "10000")) {//处理系统消息
            // Only an extra string that starts with a brace and has a geek_tags array changes the
            // saved user; for example, {"is_geek":1,"geek_tags":[...]} sets both fields and saves
            // them.
            String extra = ((TextMessage) message.getContent()).getExtra();
            UserInfoEntity user = UserSession.getUserInfo();
            if (!TextUtils.isEmpty(extra)&&extra.startsWith("{") && user != null) {
                JSONObject json = JSON.parseObject(extra);
                if (json.getJSONArray("geek_tags") != null) {
                    user.setIs_geek(json.getInteger("is_geek"));
                    user.setGeek_tags(json.getJSONArray("geek_tags").toJavaList(TagEntity.class));
                    UserSession.saveUserInfo(user);
                }
            }
        }
        // Any content type with target 20000 is turned into JSON to read its extra. When extra is
        // a JSON object whose is_jump is true, its agreeMent string is stored under the message
        // UID for ImNotificationReceiver to use on click.
        if (message.getTargetId().equals("20000")) {
            JSONObject jsonObject = (JSONObject) JSON.toJSON(message.getContent());
            if (jsonObject != null) {
                String jsonStr = jsonObject.getString("extra");
                if (!TextUtils.isEmpty(jsonStr) && jsonStr.startsWith("{") && jsonStr.contains("is_jump")) {
                    JSONObject agreeMentObj = JSON.parseObject(jsonStr);
                    if (agreeMentObj.getBoolean("is_jump")) {
                        ImNotificationReceiver.jumpAgreeMents.put(message.getUId(), agreeMentObj.getString("agreeMent"));
                    }
                }
            }
        }
        // Messages that were not returned from earlier still reach MessageHub, including the task,
        // score and system-text cases.
        return MessageHub.onMessageReceived(message, i);
    }
}
