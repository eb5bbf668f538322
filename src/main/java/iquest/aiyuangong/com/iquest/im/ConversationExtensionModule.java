/*
 * Customises the IM conversation input area by replacing the default plugin list with the app's
 * own plugins, and hides or restyles the extension for certain target ids.
 */
package iquest.aiyuangong.com.iquest.im;

import android.view.View;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.InputBar;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import iquest.aiyuangong.com.iquest.im.plugin.InviteTaskPlugin;
import iquest.aiyuangong.com.iquest.im.plugin.LocationPlugin;
import iquest.aiyuangong.com.iquest.im.plugin.PicturePlugin;
import iquest.aiyuangong.com.iquest.im.plugin.TaskManagePlugin;
import iquest.aiyuangong.com.iquest.im.plugin.VideoPlugin;

import java.util.List;

public class ConversationExtensionModule extends DefaultExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> ret = super.getPluginModules(conversationType);
        // 根据conversationType来决定消息输入区展示哪些Plugin
        ret.clear();
        // The superclass list was cleared, so no default plugin survives; every conversation gets
        // picture, video, location and task management, in that order.
        ret.add(new PicturePlugin());
        ret.add(new VideoPlugin());
        ret.add(new LocationPlugin());

        ret.add(new TaskManagePlugin());
        // Only private conversations also get the invite-task plugin, so a GROUP conversation
        // shows four plugins and a PRIVATE one shows five.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            ret.add(new InviteTaskPlugin());
        }
        return ret;
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        // Targets 10000 and 20000 get no input area, and the default attach is skipped for them.
        if("10000".equals(extension.getTargetId()) || "20000".equals(extension.getTargetId())){
            extension.setVisibility(View.GONE);
        }else{
            // Target 30000 starts in the switch-container input style before the default attach
            // runs.
            if ("30000".equals(extension.getTargetId())) {
                extension.setInputBarStyle(InputBar.Style.STYLE_SWITCH_CONTAINER);
            }
            super.onAttachedToExtension(extension);
        }
    }
}
