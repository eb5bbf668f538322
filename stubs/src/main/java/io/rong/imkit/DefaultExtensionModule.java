// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. The kit's own module, registered from the start; it brings no plugins of its own.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
    }
}
