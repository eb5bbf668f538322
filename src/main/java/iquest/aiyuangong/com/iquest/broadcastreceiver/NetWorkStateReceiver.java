/*
 * Handles network change broadcasts by reading the current network state. On Wi-Fi or another
 * connection it reconnects the IM module when user info is present and the resumed activity is a
 * BaseActivity, then emits a "network" event. On loss it shows a toast instead.
 */
package iquest.aiyuangong.com.iquest.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weexbox.core.event.Event;
import com.weexbox.core.util.ToastUtil;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.NetworkHelper;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.UserSession;

import java.util.HashMap;
import java.util.Map;

public class NetWorkStateReceiver extends BroadcastReceiver {
    /**
     * Key in the "network" event map: true for Wi-Fi, false for states 3 and 4.
     */
    public static final String WIFI_KEY = "isWifi";

    @Override
    public void onReceive(Context context, Intent intent) {
        int netWorkState = NetworkHelper.getNetworkState(context);
        UserInfoEntity userInfoEntity = UserSession.getUserInfo();
        Map<String, Object> map = new HashMap<>();
        // 0 为无网络，1 为 wifi，3、4 为非 wifi 网络
        switch (netWorkState) {
            case 1:
                if (userInfoEntity != null && IQuestApplication.getResumedActivity() instanceof
                    BaseActivity) {
                    RongIMModule.ensureConnected((BaseActivity) IQuestApplication.getResumedActivity(), false);
                }
                map.put(WIFI_KEY, true);
                Event.Companion.emit("network", map);
                break;
            case 3:
            case 4:
                if (userInfoEntity != null && IQuestApplication.getResumedActivity() instanceof
                    BaseActivity) {
                    RongIMModule.ensureConnected((BaseActivity) IQuestApplication.getResumedActivity(), false);
                }
                map.put(WIFI_KEY, false);
                Event.Companion.emit("network", map);
                break;
            case 0:
                // Loss emits no "network" event, so listeners hear only about connections.
                ToastUtil.showLongToast(IQuestApplication.getAppContext(), "哎呀断网了，请检查你的网络设置");
                break;
        }
    }
}
