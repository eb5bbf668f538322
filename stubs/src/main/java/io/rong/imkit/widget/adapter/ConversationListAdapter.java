// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. Rows of the conversation list, built in code: portrait, title (id
// rc_conversation_title of the app's resources), time, latest message summary (from the content's
// template) and unread badge.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    public static class ViewHolder {
        public ProviderContainerView contentView;
        ImageView portrait;
        TextView title;
        TextView time;
        TextView content;
        TextView unread;
    }

    private final List<UIConversation> items = new ArrayList<>();
    private final Context context;

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIConversation conversation) {
        items.add(conversation);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        ViewHolder holder = new ViewHolder();
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        holder.portrait = new ImageView(context);
        row.addView(holder.portrait, new LinearLayout.LayoutParams(48 * dp, 48 * dp));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(8 * dp, 0, 0, 0);
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        holder.title = new TextView(context);
        // The title gets the id rc_conversation_title only when the app's own resources declare
        // it, because getIdentifier gives 0 otherwise. The kit's row layout always carries that
        // id, so a lookup by it can find nothing here.
        int titleId = context.getResources().getIdentifier("rc_conversation_title", "id", context.getPackageName());
        if (titleId != 0) holder.title.setId(titleId);
        holder.time = new TextView(context);
        holder.content = new TextView(context);
        holder.content.setSingleLine(true);
        holder.unread = new TextView(context);
        holder.unread.setTextColor(Color.WHITE);
        holder.unread.setBackgroundColor(Color.RED);
        column.addView(line(context, holder.title, holder.time));
        column.addView(line(context, holder.content, holder.unread));
        holder.contentView = new ProviderContainerView(context);
        holder.contentView.addView(row);
        holder.contentView.setTag(holder);
        return holder.contentView;
    }

    private static LinearLayout line(Context context, TextView main, TextView side) {
        LinearLayout line = new LinearLayout(context);
        line.addView(main, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        line.addView(side);
        return line;
    }

    protected void bindView(View view, int position, UIConversation data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.title.setText(data.getUIConversationTitle());
        // Every date uses this one pattern, so "03-05 14:20" shows even for today. The kit instead
        // switches format by how recent the message is.
        holder.time.setText(data.getUIConversationTime() > 0 ? DateFormat.format("MM-dd HH:mm", data.getUIConversationTime()) : "");
        holder.content.setText(summary(data));
        int unread = data.getUnReadMessageCount();
        holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        ImageLoader.getInstance().displayImage(data.getIconUrl() == null ? null : data.getIconUrl().toString(), holder.portrait);
    }

    /** "name: summary" for others' messages in groups, unless the template says otherwise. */
    private CharSequence summary(UIConversation data) {
        MessageContent content = data.getMessageContent();
        IContainerItemProvider.MessageProvider provider = content == null ? null : RongIM.getInstance().getMessageTemplate(content.getClass());
        CharSequence summary = provider == null ? null : provider.getContentSummary(context, content);
        if (summary == null) return "";
        String sender = data.getConversationSenderId();
        if (data.getConversationType() == Conversation.ConversationType.GROUP && provider.getClass().getAnnotation(ProviderTag.class).showSummaryWithName()
                && sender != null && !sender.equals(RongIMClient.getInstance().getCurrentUserId())) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(sender);
            return (user != null ? user.getName() : sender) + ": " + summary;
        }
        return summary;
    }
}
