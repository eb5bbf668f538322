/*
 * Chat extension button that opens the Weex task management page; the conversation's target is not
 * passed on.
 */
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

/**
 * 任务管理: opens the user's task management page, as the "任务管理" entry of the Mine tab does.
 */
public class TaskManagePlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_job_set);
    }

    @Override
    public String obtainTitle(Context context) {
        return "任务管理";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // Passes null options, unlike InviteTaskPlugin, so the opened page does not learn which
        // chat it was opened from.
        RouteNavigator.openWeexPage(false, "task/manage.js", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
