/*
 * Shows an apply-talent notice as a left bubble with text and an optional button whose click opens
 * the message's agreement link. newView stores the looked-up views in an ApplyTalentHolder tag
 * that bindView reads. Tapping the row itself does nothing, so the button layout is the only
 * clickable target.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.im.message.ApplyTalentMessage;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;

@ProviderTag(messageContent = ApplyTalentMessage.class, showSummaryWithName = false)
public class ApplyTalentMsgTemplate extends IContainerItemProvider.MessageProvider<ApplyTalentMessage> {
    @Override
    public void bindView(View view, int i, ApplyTalentMessage content, UIMessage uiMessage) {
        view.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        ApplyTalentHolder holder = (ApplyTalentHolder) view.getTag();
        holder.messageView.setText(content.getContent());
        // The button text and its click target are set when the message supplies button text, and cleared otherwise.
        if (!TextUtils.isEmpty(content.getBtnText())) {
            holder.buttonView.setText(content.getBtnText());
            // The listener captures this bind's content, so each bind installs a fresh one and a
            // reused row never opens an earlier message's link.
            holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpActivityModule.StartActivityByAgreement(content.getAgreeMent());
                }
            });
        } else {
            holder.buttonView.setText("");
            holder.buttonLayout.setOnClickListener(null);
        }
    }

    /**
     * Row taps are left unhandled; only the button layout reacts to clicks.
     */
    @Override
    public void onItemClick(View view, int i, ApplyTalentMessage applyTalentMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply_talent_msg, null);
        ApplyTalentHolder holder = new ApplyTalentHolder();
        holder.buttonLayout = (LinearLayout) view.findViewById(R.id.msg_btn);
        holder.messageView = (TextView) view.findViewById(R.id.msg_tv);
        holder.buttonView = (TextView) view.findViewById(R.id.btn_tv);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(ApplyTalentMessage data) {
        return new SpannableString(data.getContent());
    }

    /**
     * Holds the button container, the message text and the button label; the click listener is
     * attached to the container, not the label.
     */
    class ApplyTalentHolder {
        LinearLayout buttonLayout;
        TextView messageView;
        TextView buttonView;
    }
}
