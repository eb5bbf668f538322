// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. The chat screen of the conversation named by the activity's
// rong://<package>/conversation/<type>?targetId= URI, built in code: the message list (id rc_list of
// the app's resources), each row rendered by the template registered for its content class, and
// the input area (id rc_extension). It follows the conversation as messages arrive and clears its
// unread count while shown.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;
    private final List<Message> messages = new ArrayList<>();
    private final Runnable watcher = this::reload;
    private Conversation.ConversationType type;
    private String targetId;
    private long indexMessageTime;
    private AutoRefreshListView list;
    private RongExtension extension;
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();
        if (uri != null && uri.getQueryParameter("targetId") != null) {
            targetId = uri.getQueryParameter("targetId");
            type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            indexMessageTime = intent.getLongExtra("indexMessageTime", 0);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new AutoRefreshListView(context, null);
        setId(list, "rc_list");
        list.setDivider(null);
        list.setTranscriptMode(AutoRefreshListView.TRANSCRIPT_MODE_NORMAL);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return messages.size();
            }

            @Override
            public Message getItem(int position) {
                return messages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return getItem(position).getMessageId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(parent.getContext(), position);
            }
        };
        list.setAdapter(adapter);
        extension = new RongExtension(context, null);
        setId(extension, "rc_extension");
        extension.setFragment(this);
        if (type != null) extension.setConversation(type, targetId);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WRAP));
        RongIMClient.addWatcher(watcher);
        reload();
        return root;
    }

    /**
     * RongCloud's fragment inflates its own layout that carries these ids; here they are looked up
     * by name in the app's resources, and a name the app lacks leaves the view without an id.
     */
    private static void setId(View view, String name) {
        Context context = view.getContext();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id != 0) view.setId(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (type != null) RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeWatcher(watcher);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onActivityPluginResult(requestCode, resultCode, data);
    }

    private void reload() {
        if (type == null) return;
        // Each reload fetches the whole history in one call, where RongCloud's fragment loads it
        // in pages as the list is pulled.
        RongIMClient.getInstance().getHistoryMessages(type, targetId, -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> history) {
                if (getView() == null) return;
                messages.clear();
                for (int i = history.size() - 1; i >= 0; i--) messages.add(history.get(i));
                adapter.notifyDataSetChanged();
                for (int i = 0; i < messages.size() && indexMessageTime > 0; i++) {
                    if (messages.get(i).getSentTime() == indexMessageTime) list.setSelection(i);
                }
                indexMessageTime = 0;
                if (isResumed()) RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                messages.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** Portrait and (in groups) sender name around a FrameLayout holding the template's view. */
    @SuppressWarnings("unchecked")
    private View row(Context context, int position) {
        Message message = messages.get(position);
        UIMessage ui = UIMessage.obtain(message);
        IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(message.getContent().getClass());
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        boolean center = tag != null && tag.centerInHorizontal();
        int dp = (int) context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setPadding(8 * dp, 6 * dp, 8 * dp, 6 * dp);
        row.setGravity(center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        if (!sent && !center && message.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupUserInfo member = RongUserInfoManager.getInstance().getGroupUserInfo(targetId, message.getSenderUserId());
            TextView name = new TextView(context);
            name.setText(member != null ? member.getNickname() : sender != null ? sender.getName() : message.getSenderUserId());
            column.addView(name);
        }
        FrameLayout box = new FrameLayout(context);
        if (provider == null) {
            TextView unknown = new TextView(context);
            unknown.setText("[" + message.getObjectName() + "]");
            box.addView(unknown);
        } else {
            View view = provider.newView(context, box);
            if (view.getLayoutParams() == null) view.setLayoutParams(new FrameLayout.LayoutParams(WRAP, WRAP));
            box.addView(view);
            provider.bindView(view, position, message.getContent(), ui);
            box.setOnClickListener(v -> provider.onItemClick(view, position, message.getContent(), ui));
        }
        column.addView(box);
        ImageView portrait = null;
        if (!center && (tag == null || tag.showPortrait())) {
            portrait = new ImageView(context);
            portrait.setLayoutParams(new LinearLayout.LayoutParams(40 * dp, 40 * dp));
            Uri uri = sender == null ? null : sender.getPortraitUri();
            ImageLoader.getInstance().displayImage(uri == null ? null : uri.toString(), portrait);
        }
        if (!sent && portrait != null) row.addView(portrait);
        if (sent && message.getSentStatus() == Message.SentStatus.FAILED && (tag == null || tag.showWarning())) {
            TextView warning = new TextView(context);
            warning.setText("!");
            warning.setTextColor(Color.RED);
            row.addView(warning);
        }
        row.addView(column);
        if (sent && portrait != null) row.addView(portrait);
        return row;
    }
}
