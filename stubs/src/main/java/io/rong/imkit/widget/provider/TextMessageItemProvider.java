// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. Default template of text messages: an AutoLinkTextView (id android.R.id.text1) in a
// bubble, dark for sent and white for received messages.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        AutoLinkTextView view = new AutoLinkTextView(context, null);
        view.setId(android.R.id.text1);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    @Override
    public void bindView(View view, int position, TextMessage content, UIMessage message) {
        AutoLinkTextView text = view.findViewById(android.R.id.text1);
        text.setText(content.getContent());
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        text.setBackgroundColor(sent ? Color.parseColor("#3A7BFF") : Color.WHITE);
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
