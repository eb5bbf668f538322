/*
 * Renders group-invitation messages, choosing bubble style and wording by whether this device sent
 * or received the message, and opens the group chat on tap. bindView reads the InviteHolder stored
 * by newView, sets the text, then sets the row width through adjustWidth and loads the group icon.
 */
package iquest.aiyuangong.com.iquest.im.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.im.message.InviteMessage;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.utils.DensityUtil;

@ProviderTag(messageContent = InviteMessage.class, showSummaryWithName = false)
public class InviteMsgTemplate extends IContainerItemProvider.MessageProvider<InviteMessage> {

    @Override
    public void bindView(View view, int i, InviteMessage content, UIMessage message) {

        final InviteHolder holder = (InviteHolder) view.getTag();

        // The sender's name is looked up through RongUserInfoManager; when no entry is found, the
        // received-side text falls back to the inviter name carried in the message.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());

        // Sent rows get the outgoing white bubble and name the invitee; received rows get the
        // incoming bubble and name the inviter.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            view.setBackgroundResource(R.drawable.chat_to_bg_normal_white);
            holder.inviteView.setText("已邀请" + content.getBeInvitorName() + "加入群" + content.getGroupName());
        } else {
            view.setBackgroundResource(R.drawable.chat_from_bg_normal);
            holder.inviteView.setText((userInfo != null ? userInfo.getName() : content.getInvitorName()) + "已邀请你加入群" + content.getGroupName());
        }
        adjustWidth(view);
        RongIM.getInstance().getConversation(message.getConversationType(), message.getTargetId());

        BitmapUtil.displayImage(holder.iconView, content.getGroupIcon());
    }

    @Override
    public void onItemClick(View view, int i, InviteMessage content, UIMessage uiMessage) {
        // Opens the group chat from the resumed activity, using the group ID and name carried in
        // the message.
        RongIMModule.openGroupChat(IQuestApplication.getResumedActivity(), content.getGroupId(), content.getGroupName());
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_invite_msg, null);
        InviteHolder holder = new InviteHolder();
        holder.inviteView = (TextView) view.findViewById(R.id.item_im_invite_tv);
        holder.iconView = (ImageView) view.findViewById(R.id.item_im_invite_img);
        view.setTag(holder);
        return view;
    }

    /**
     * Sets the row to three fifths of the screen width: on a 720 px screen, 3 * 720 / 5 gives 432
     * px. The view must already have layout params, because they are read and changed in place.
     */
    public void adjustWidth(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = 3 * DensityUtil.getScreenWidth(IQuestApplication.getResumedActivity()) / 5;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public Spannable getContentSummary(InviteMessage data) {
        return new SpannableString("[邀请入群]");
    }

    class InviteHolder {
        TextView titleView;
        TextView inviteView;
        ImageView iconView;
    }
}
