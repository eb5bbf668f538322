/*
 * Sends the user's position into the current chat. A tap records the conversation type and target,
 * asks for location permission and registers with the shared LocationUtils client. The next
 * successful fix arrives in onLocationChanged, which unregisters, builds the text message with its
 * JSON extra and sends it through RongIM. The two conversation fields are shared between these
 * calls, so onClick must run before a fix is handled.
 */
package iquest.aiyuangong.com.iquest.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.weexbox.core.util.ToastUtil;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import iquest.aiyuangong.com.common.util.PermissionUtil;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.utils.LocationUtils;

/**
 * 位置: sends the next location fix as a text message "[位置] address" whose extra holds
 * {latitude, longitude, address}. Nothing is sent until the device reports a fix.
 */
public class LocationPlugin implements IPluginModule, AMapLocationListener {

    /**
     * Set on each tap and read when the fix arrives; a second tap before the fix replaces the
     * first tap's conversation.
     */
    private Conversation.ConversationType type;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_job_search);
    }

    @Override
    public String obtainTitle(Context context) {
        return "位置";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        type = PicturePlugin.typeOf(currentFragment);
        targetId = extension.getTargetId();
        // 112 is only the request code; the listener below is registered without waiting for the
        // user's answer.
        PermissionUtil.requestPermissions(currentFragment.getActivity(), 112, PermissionUtil.locationPermissions);
        ToastUtil.showShortToast(currentFragment.getContext(), "正在获取位置");
        // Several taps before the fix still send one message.
        LocationUtils.getInstance().addLocationListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Unregisters before sending, so each registration yields one message; LocationUtils
        // tolerates this removal during its dispatch loop.
        LocationUtils.getInstance().removeLocationListener(this);
        String address = location.getAddress();
        // Without an address the text falls back to the coordinates, e.g. 31.2 and 121.5 give
        // "[位置] 31.2,121.5"; the extra still stores the raw, possibly empty, address.
        String place = TextUtils.isEmpty(address) ? location.getLatitude() + "," + location.getLongitude() : address;
        TextMessage text = TextMessage.obtain("[位置] " + place);
        JSONObject extra = new JSONObject();
        extra.put("latitude", location.getLatitude());
        extra.put("longitude", location.getLongitude());
        extra.put("address", address);
        text.setExtra(extra.toJSONString());
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, text), "[位置]", null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
