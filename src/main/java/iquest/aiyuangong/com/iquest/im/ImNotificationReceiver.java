/*
 * Handles IM push notifications. Arrivals are not claimed, and third-party push states are only
 * logged. A click is looked up by push id in the shared jumpAgreeMents map, and a stored appscheme
 * value opens the matching page.
 */
package iquest.aiyuangong.com.iquest.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.rong.push.common.RongException;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import iquest.aiyuangong.com.iquest.module.JumpActivityModule;

import java.util.HashMap;
import java.util.Map;

public class ImNotificationReceiver extends PushMessageReceiver {
    /**
     * Filled by MessageReceiveListener with agreeMent strings keyed by message UID; it is a plain
     * static HashMap that both classes share.
     */
    public static Map jumpAgreeMents = new HashMap();
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        // Always returns false, so this receiver never claims an arriving notification.
        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        // Only a stored value beginning with "appscheme:" opens a page; null, empty or other values
        // leave the click to the default handling.
        if (jumpAgreeMents.containsKey(pushNotificationMessage.getPushId())) {
            Object value = jumpAgreeMents.get(pushNotificationMessage.getPushId());
            String agreeMent = value == null ? null : value.toString();
            if (!TextUtils.isEmpty(agreeMent) && agreeMent.startsWith("appscheme:")) {
                JumpActivityModule.StartActivityByAgreement(agreeMent);
                // Returning true tells the push library that this click has been handled here.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onThirdPartyPushState(String platform, String action, long resultCode) {
        // Logs the platform, action and result code at error level; nothing else reacts to the
        // state.
        Log.e("onThirdPartyPushState:", platform + "; " + action + "; " + resultCode);
    }
    public static void resolveHWPushError(Activity activity, long resultCode) throws RongException {
    }


}
