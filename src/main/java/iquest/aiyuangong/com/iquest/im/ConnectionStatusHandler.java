/*
 * Listens for IM connection status changes and forces a logout when the account is kicked offline
 * by another client; every other status is ignored.
 */
package iquest.aiyuangong.com.iquest.im;

import com.weexbox.core.event.Event;

import io.rong.imlib.RongIMClient;

import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.module.UserSession;

public class ConnectionStatusHandler implements RongIMClient.ConnectionStatusListener{
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        switch (connectionStatus){
            case KICKED_OFFLINE_BY_OTHER_CLIENT: //账号异地登陆
                // The toast, session clearing, logout event and login navigation run in this order
                // on the current activity's UI thread, so the session is already cleared when the
                // logout event fires.
                IQuestApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(IQuestApplication.getContext(),"您的账号已在别的设备登录，请重新登录");
                        UserSession.clearSession();
                        Event.Companion.emit("logout", null);
                        RouteNavigator.openLogin();
                    }
                });
                break;
            default:
                break;
        }
    }
}
