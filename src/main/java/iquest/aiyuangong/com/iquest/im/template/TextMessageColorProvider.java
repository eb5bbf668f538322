/*
 * Reuses the library's standard text message row, letting it bind first and then recolouring the
 * text by direction; the annotation registers it for plain text messages with read state shown.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.graphics.Color;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class,
        showReadState = true)
public class TextMessageColorProvider extends TextMessageItemProvider {
    /**
     * Holds only the view from the latest bind and is overwritten on every call.
     */
    private AutoLinkTextView textView;

    @Override
    public void bindView(View v, int position, TextMessage data, UIMessage message) {
        super.bindView(v, position, data, message);
        //修改字体颜色
        textView =(AutoLinkTextView)v.findViewById(android.R.id.text1);
        // Sent messages get white text, and received ones get black text.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            textView.setTextColor(Color.parseColor("#000000"));
        }
    }


}
