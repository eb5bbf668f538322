package iquest.aiyuangong.com.iquest.im.module;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.ImTipsEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.module.ConversationEventModule;
import iquest.aiyuangong.com.iquest.module.UserSession;

/**
 * Task tips: information notifications whose extra is an ImTipsEntity (the tip text and the task's
 * creator and joiner).
 */
public class ImTipsHelper {

    /**
     * The tip text. The name of the creator or joiner who is the current user reads "你"; the other
     * names are green links to their profile pages. Null when the tip has no text.
     */
    public static SpannableString buildTipsText(ImTipsEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.content)) {
            return null;
        }
        UserInfoEntity me = UserSession.getUserInfo();
        String myId = me == null ? null : me.getId();
        String[][] people = {{entity.createName, entity.createUserId}, {entity.joinName, entity.joinUserId}};
        String text = entity.content;
        for (String[] person : people) {
            if (!TextUtils.isEmpty(person[0]) && TextUtils.equals(person[1], myId)) {
                text = text.replace(person[0], "你");
            }
        }
        SpannableString tips = new SpannableString(text);
        for (String[] person : people) {
            if (TextUtils.isEmpty(person[0]) || TextUtils.isEmpty(person[1]) || TextUtils.equals(person[1], myId)) {
                continue;
            }
            for (int at = text.indexOf(person[0]); at >= 0; at = text.indexOf(person[0], at + person[0].length())) {
                tips.setSpan(new UserLink(person[1]), at, at + person[0].length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return tips;
    }

    /** Drops (true) an incoming tip that has nothing to show. */
    public static boolean interceptTips(Message message) {
        InformationNotificationMessage content = (InformationNotificationMessage) message.getContent();
        ImTipsEntity entity = parse(content.getExtra());
        return entity != null ? buildTipsText(entity) == null : TextUtils.isEmpty(content.getMessage());
    }

    /**
     * A task tip (read from extra when given, else from the message) means the conversation's task
     * changed: the chat's task panel is told to refresh, and the tip is handled here (true), with no
     * notification. Plain notifications are left to the kit (false).
     */
    public static boolean interceptPushTips(Message message, Object extra) {
        String json = extra != null ? extra.toString() : ((InformationNotificationMessage) message.getContent()).getExtra();
        if (parse(json) == null) {
            return false;
        }
        ConversationEventModule.notifyConversationChanged(message);
        return true;
    }

    private static ImTipsEntity parse(String json) {
        if (TextUtils.isEmpty(json) || !json.startsWith("{")) {
            return null;
        }
        try {
            return JSON.parseObject(json, ImTipsEntity.class);
        } catch (JSONException e) {
            return null;
        }
    }

    private static class UserLink extends ClickableSpan {
        private final String userId;

        UserLink(String userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {
            RouteNavigator.openPersonDetails(userId);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(Color.parseColor("#11DD99"));
            paint.setUnderlineText(false);
        }
    }
}
