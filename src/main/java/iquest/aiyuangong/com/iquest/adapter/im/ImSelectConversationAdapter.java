/*
 * Lists conversations to choose from. Private and group rows show the name and portrait from the
 * IM library's cache, falling back to the target id when nothing is cached. System conversations
 * and null entries are hidden with zero height. Tapping a row passes its target id and numeric
 * type as a string to the ConversationSelectListener given to the constructor. displayName is a
 * shared public field that each bind overwrites.
 */
package iquest.aiyuangong.com.iquest.adapter.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weexbox.core.util.BitmapUtil;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.ui.im.ImSelectConversationActivity;

import java.util.ArrayList;
import java.util.List;

public class ImSelectConversationAdapter extends BaseAdapter {
    private List<Conversation> conversations = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private String keyword;
    /**
     * Public fields written by getView. After a list draws, they hold values from whichever row
     * was bound last.
     */
    public String displayName;
    public String targetId;
    ImSelectConversationActivity.ConversationSelectListener listener;

    public ImSelectConversationAdapter(Context context, ImSelectConversationActivity.ConversationSelectListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ImSelectViewHolder holder;
        if (view == null) {
            holder = new ImSelectViewHolder();
            view = inflater.inflate(R.layout.item_im_select_conversate, null);
            holder.avatar = (ImageView) view.findViewById(R.id.item_im_search_user_img);
            holder.name = (TextView) view.findViewById(R.id.item_im_search_user_name);
            view.setTag(holder);
        } else {
            holder = (ImSelectViewHolder) view.getTag();
        }
        final Conversation conversation = conversations.get(position);
        UserInfo userInfo;
        Group groupInfo;
        // Stays empty when the cache has no portrait URI for the target.
        String portraitUrl = "";
        // Visibility is set again on every bind, because a recycled view may have been collapsed
        // by an earlier system row.
        if (conversation != null && conversation.getConversationType() != Conversation.ConversationType.SYSTEM) {
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                setItemVisible(view, true);
                userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
                if (userInfo != null) {
                    displayName = userInfo.getName();
                    if (userInfo.getPortraitUri() != null) {
                        portraitUrl = userInfo.getPortraitUri().toString();
                    }
                } else {
                    // With no cached user, the raw target id is shown as the name.
                    displayName = conversation.getTargetId();
                }
            } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                setItemVisible(view, true);
                groupInfo = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
                if (groupInfo != null) {
                    displayName = groupInfo.getName();
                    if (groupInfo.getPortraitUri() != null) {
                        portraitUrl = groupInfo.getPortraitUri().toString();
                    }
                } else {
                    displayName = conversation.getTargetId();
                }
            }
            // For a type that is neither system, private nor group, neither branch above runs, so
            // displayName still holds the previous bind's value and the row keeps its recycled
            // visibility.
            BitmapUtil.displayCircleImage(holder.avatar, portraitUrl, R.drawable.buddha_default,
                    R.drawable.buddha_default);
            holder.name.setText(displayName);
        } else{
            setItemVisible(view, false);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The type is passed as the decimal string of its numeric value.
                    listener.onSelect(conversation.getTargetId(), "" + conversation.getConversationType().getValue());
                }
            }
        });
        return view;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Always replaces the row's params with new ones: MATCH_PARENT width with WRAP_CONTENT height
     * when shown, or zero height together with GONE when hidden.
     */
    public void setItemVisible(View view, boolean visibility) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (visibility) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        view.setLayoutParams(lp);
    }


    /**
     * Holds the views looked up once per inflated row. getView assigns only avatar and name.
     */
    public class ImSelectViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView extra;
        public TextView extra2;
    }
}
