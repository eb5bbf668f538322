/*
 * Intercepts IM messages before they are shown. Only information-notification messages are passed
 * to ImTipsHelper, and its answer decides whether they are intercepted; all other messages pass
 * through.
 */
package iquest.aiyuangong.com.iquest.im;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import iquest.aiyuangong.com.iquest.im.module.ImTipsHelper;

/**
 * Des 拦截通知信息作特殊处理
 */
public class InformationMessageInterceptor implements RongIM.MessageInterceptor {
    @Override
    public boolean intercept(Message message) {
        if(!(message.getContent() instanceof InformationNotificationMessage)){
            return false;
        }
        return ImTipsHelper.interceptTips(message);
    }
}
