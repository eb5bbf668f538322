// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. The current user's conversations, newest first, through a ConversationListAdapter
// (the kit's own unless one is set); refreshed on every change, a tap opens the conversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationListFragment extends Fragment {
    private final Runnable watcher = this::reload;
    private ConversationListAdapter adapter;
    private ConversationType[] types = {};

    /** Shows the types named as query parameters ("?private=false&group=false"); none means all. */
    public void setUri(Uri uri) {
        List<ConversationType> list = new ArrayList<>();
        for (ConversationType type : ConversationType.values()) {
            // Only whether a type's parameter is present counts, and its value is ignored. In the
            // kit, "true" folds that type into one aggregated row and "false" lists it
            // conversation by conversation; here both just list it.
            if (uri.getQueryParameter(type.name().toLowerCase(Locale.US)) != null) list.add(type);
        }
        types = list.toArray(new ConversationType[0]);
    }

    public void setAdapter(ConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        if (adapter == null) adapter = new ConversationListAdapter(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation c = adapter.getItem(position);
            RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getConversationTargetId(), c.getUIConversationTitle());
        });
        RongIMClient.addWatcher(watcher);
        reload();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeWatcher(watcher);
        super.onDestroyView();
    }

    private void reload() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                adapter.clear();
                for (Conversation c : conversations) adapter.add(UIConversation.obtain(c));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }, types);
    }
}
