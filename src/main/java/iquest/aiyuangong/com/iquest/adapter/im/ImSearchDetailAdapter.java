/*
 * Lists the messages found by a search in one conversation. Each row shows the sender's avatar and
 * name, the message text with the first keyword match highlighted, and the send date. Sender
 * details come from the IM library's user info cache. While binding, getView can overwrite the
 * public currentUserName, which other rows and the tap handler then read, so the shown names
 * depend on bind order. Tapping a row opens the conversation at that message's sent time, then
 * clears focus in the hosting ImSearchDetailActivity.
 */
package iquest.aiyuangong.com.iquest.adapter.im;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.ui.im.ImSearchDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImSearchDetailAdapter extends BaseAdapter {
    private List<Message> messages = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fallback name and icon for rows whose sender is not in the cache or whose type value is not
     * 1. currentUserName is also reassigned during binding.
     */
    public String currentUserName;
    public String currentUserIcon;
    private String keyword;

    public ImSearchDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list by reference without a redraw, so the caller triggers the refresh.
     */
    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ImSearchDetailViewHolder holder;
        if (view == null) {
            holder = new ImSearchDetailViewHolder();
            view = inflater.inflate(R.layout.item_im_search_detail, null);
            holder.avatar = (ImageView) view.findViewById(R.id.item_im_search_user_img);
            holder.name = (TextView) view.findViewById(R.id.item_im_search_user_name);
            holder.content = (TextView) view.findViewById(R.id.item_im_search_count);
            holder.time = (TextView) view.findViewById(R.id.item_im_search_time);
            view.setTag(holder);
        } else {
            holder = (ImSearchDetailViewHolder) view.getTag();
        }

        final Message message = messages.get(position);

        String userId = message.getSenderUserId();
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        // The cached sender's own details are used only when the type value is 1 and the sender is
        // in the cache. In that case currentUserName also becomes the target's cached name, if the
        // target is cached.
        if (message.getConversationType().getValue() == 1 && userInfo != null) {
            UserInfo targetInfo = RongUserInfoManager.getInstance().getUserInfo(message.getTargetId());
            if (targetInfo != null) {
                currentUserName = targetInfo.getName();
            }
            // A null portrait URI is passed as an empty string, and the default drawable is given
            // for both the placeholder and error images.
            BitmapUtil.displayCircleImage(holder.avatar, userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString(), R.drawable.buddha_default, R.drawable.buddha_default,
                    new RoundedCorners(4));
            holder.name.setText(userInfo.getName());
        } else {
            BitmapUtil.displayCircleImage(holder.avatar, currentUserIcon, R.drawable.buddha_default, R.drawable.buddha_default,
                    new RoundedCorners(4));
            holder.name.setText(currentUserName);
        }
        // Every message is cast to TextMessage, so this list must hold only text messages.
        String content = ((TextMessage) message.getContent()).getContent();
        SpannableString span = new SpannableString(content);
        // Highlights from the first index of keyword to that index plus its length. For example,
        // "see you" with keyword "you" colours indices 4 to 6. keyword must be set and must occur
        // in the content.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE08")), content.indexOf(keyword), content.indexOf(keyword) + keyword.length(), 0);
        holder.content.setText(span);
        // Only the date is shown, in the default time zone, and a new formatter is made for each
        // row.
        String sent_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(message.getSentTime()));
        holder.time.setText(sent_time);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The title passed is currentUserName at tap time, which may have been changed by
                // rows bound later.
                RongIM.getInstance().startConversation(context, message.getConversationType(), message.getTargetId(),
                        currentUserName, message.getSentTime());

                ((ImSearchDetailActivity) context).clearFocus();

            }
        });
        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class ImSearchDetailViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView content;
        public TextView time;
    }

}
