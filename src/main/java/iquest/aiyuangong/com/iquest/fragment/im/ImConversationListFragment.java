package iquest.aiyuangong.com.iquest.fragment.im;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.fragment.ConversationListFragment;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.adapter.im.ImConversationAdapter;

/**
 * The messages tab's list of private, group and system conversations, drawn by the app's
 * ImConversationAdapter (system users' titles in green).
 */
public class ImConversationListFragment extends ConversationListFragment {

    public static ImConversationListFragment getInstance() {
        ImConversationListFragment fragment = new ImConversationListFragment();
        // The URI's host is the app's package name; the query lists private, group and system
        // conversations, each set to false so their conversations show one by one rather than
        // aggregated.
        fragment.setUri(Uri.parse("rong://" + IQuestApplication.getAppContext().getPackageName()
                + "/conversationlist?private=false&group=false&system=false"));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setAdapter(new ImConversationAdapter(inflater.getContext()));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
