// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. The conversation's input area, built in code: an edit text, a "+" button that opens
// the plugin panel, and a send button that sends the text as a TextMessage through RongIM.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final EditText input;
    private final Button more;
    private final LinearLayout panel;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private Fragment fragment;
    private Conversation.ConversationType type;
    private String targetId;

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        panel = new LinearLayout(context);
        panel.setVisibility(GONE);
        input = new EditText(context);
        more = new Button(context);
        more.setText("+");
        more.setOnClickListener(v -> panel.setVisibility(isExtensionExpanded() ? GONE : VISIBLE));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(more);
        bar.addView(send);
        addView(bar);
        addView(panel);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Attaches every registered extension module and shows their plugins for this conversation. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            for (IPluginModule plugin : module.getPluginModules(type)) {
                TextView button = new TextView(getContext());
                button.setText(plugin.obtainTitle(getContext()));
                button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
                button.setOnClickListener(v -> plugin.onClick(fragment, this));
                panel.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                plugins.add(plugin);
            }
            module.onAttachedToExtension(this);
        }
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        // Every plugin gets every result with the request code unchanged; in RongCloud's kit the
        // code also carries the starting plugin's position, so only that plugin receives it, with
        // the low byte as its own code.
        for (IPluginModule plugin : plugins) plugin.onActivityResult(requestCode, resultCode, data);
    }

    private void sendText() {
        String text = input.getText().toString();
        if (type == null || text.trim().isEmpty()) return;
        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
        input.setText("");
    }

    public EditText getInputEditText() {
        return input;
    }

    public String getTargetId() {
        return targetId;
    }

    public boolean isExtensionExpanded() {
        return panel.getVisibility() == VISIBLE;
    }

    public void collapseExtension() {
        panel.setVisibility(GONE);
    }

    public void setInputBarStyle(InputBar.Style style) {
        more.setVisibility(style == InputBar.Style.STYLE_SWITCH_CONTAINER ? GONE : VISIBLE);
        if (style == InputBar.Style.STYLE_SWITCH_CONTAINER) collapseExtension();
    }
}
