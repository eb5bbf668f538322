package iquest.aiyuangong.com.iquest.im.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请任务: opens the list of the user's tasks to invite the chat partner to one, as the chat
 * screen's "invite to task" button does.
 */
public class InviteTaskPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.me_join_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "邀请任务";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Map<String, String> options = new HashMap<>();
        options.put("from", "invite");
        options.put("targetId", extension.getTargetId());
        RouteNavigator.openWeexPage(false, "im/taskList.js", options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
