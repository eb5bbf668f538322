/*
 * Replaces the platform's information-notification row with centred text that can hold tappable
 * links. Both bindView and getContentSummary parse the message's extra field as JSON into
 * ImTipsEntity and build the text with ImTipsHelper, falling back to the plain message when no
 * entity results. newView stores a TipHolder whose text view handles link taps.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.message.InformationNotificationMessage;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.ImTipsEntity;
import iquest.aiyuangong.com.iquest.im.module.ImTipsHelper;

@ProviderTag(messageContent = InformationNotificationMessage.class, centerInHorizontal = true, showProgress = false, showWarning = false, showSummaryWithName = false, showPortrait = false)
public class TipMsgTemplate extends InfoNotificationMsgItemProvider {

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        TipHolder holder = new TipHolder();
        holder.textView = (TextView) view.findViewById(R.id.rc_msg);
        // LinkMovementMethod makes clickable spans in the built tip text respond to taps.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, InformationNotificationMessage content, UIMessage uiMessage) {

        TipHolder holder = (TipHolder) view.getTag();
        // Gravity and visibility are reset on each bind because an earlier bind of this reused row
        // may have hidden it.
        holder.textView.setGravity(Gravity.CENTER);
        holder.textView.setVisibility(View.VISIBLE);

        if (content != null) {
            // A parsed entity takes priority over the plain message text.
            ImTipsEntity entity = JSON.parseObject(content.getExtra(), ImTipsEntity.class);
            if (entity != null) {
                SpannableString tipString = ImTipsHelper.buildTipsText(entity);
                // When the helper builds nothing, the row is hidden instead of showing an empty
                // line.
                if (tipString != null)
                    holder.textView.setText(tipString);
                else
                    holder.textView.setVisibility(View.GONE);
            } else {
                holder.textView.setText(content.getMessage());
            }
        } else {
            holder.textView.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(Context context, InformationNotificationMessage informationNotificationMessage) {
        // The summary stays null when there is no message or its text is empty. A parsed entity
        // returns the helper's result directly, and that result may also be null.
        SpannableString spannableString = null;
        if (informationNotificationMessage != null) {
            ImTipsEntity entity = JSON.parseObject(informationNotificationMessage.getExtra(), ImTipsEntity.class);
            if (entity != null) {
                return ImTipsHelper.buildTipsText(entity);
            }
            if (!TextUtils.isEmpty(informationNotificationMessage.getMessage())) {
                spannableString = new SpannableString(informationNotificationMessage.getMessage());
            }
        }
        return spannableString;
    }

    /**
     * Taps on the tip row are ignored; links inside the text still work through the movement
     * method.
     */
    @Override
    public void onItemClick(View view, int i, InformationNotificationMessage informationNotificationMessage, UIMessage uiMessage) {

    }

    /**
     * The holder is static because it needs no reference to the provider.
     */
    private static class TipHolder {
        TextView textView;
    }
}
