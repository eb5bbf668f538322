/*
 * Draws red-packet messages in the Rong IM chat list, matched to RedPacketMessage content through
 * the ProviderTag annotation. newView inflates a layout and keeps its text and image views in a
 * RedPacketViewHolder stored as the view's tag. bindView reads that tag back to show the packet
 * name from the message next to a fixed drawable. onItemClick reads the conversation type and
 * compares it with PRIVATE.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.im.message.RedPacketMessage;

@ProviderTag(messageContent = RedPacketMessage.class)
public class RedPacketMessageProvider extends IContainerItemProvider.MessageProvider<RedPacketMessage> {

    @Override
    public void bindView(View view, int i, RedPacketMessage redPacketMessage, UIMessage uiMessage) {
        // The cast depends on the view having come from newView, which sets this holder as the
        // tag.
        RedPacketViewHolder holder = (RedPacketViewHolder) view.getTag();

        holder.nameView.setText(redPacketMessage.getRpname());

        String extra = uiMessage.getExtra();
        if(TextUtils.isEmpty(extra)){

        }

        // The icon does not depend on the message, so every bound item gets the same drawable.
        holder.iconView.setImageResource(R.drawable.rc_img_camera);
    }

    @Override
    public void onItemClick(View view, int i, RedPacketMessage redPacketMessage, UIMessage uiMessage) {
        Conversation.ConversationType conversationType = uiMessage.getConversationType();

        Conversation.ConversationType privateType = Conversation.ConversationType.PRIVATE;

        if(conversationType == privateType){

        }else{

        }

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {

        // Because the parent is null, the root's XML layout_ attributes are not turned into layout
        // params here.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_net_layout,null);
        RedPacketViewHolder holder = new RedPacketViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.net_refresh);
        holder.iconView = (ImageView) view.findViewById(R.id.ac_iv_search_loading);
        view.setTag(holder);

        return view;
    }

    @Override
    public Spannable getContentSummary(RedPacketMessage redPacketMessage) {

        return new SpannableString("");
    }

    class RedPacketViewHolder{
        TextView nameView;
        ImageView iconView;
    }
}
