/*
 * ListView adapter for conversation search results. Each row shows the conversation's portrait,
 * its title and how many messages matched. Tapping a row clears focus in the hosting
 * ImSearchActivity, then opens ImSearchDetailActivity with the target id, the numeric conversation
 * type as a string, the current keyword, the icon and the title as extras. setResults and
 * setKeyword only store values, so a redraw is up to the caller. The adapter's context must be an
 * ImSearchActivity for the tap to work.
 */
package iquest.aiyuangong.com.iquest.adapter.im;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.SearchConversationResult;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.ui.im.ImSearchActivity;
import iquest.aiyuangong.com.iquest.ui.im.ImSearchDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ImSearchAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before any results arrive. setResults replaces this
     * reference rather than copying.
     */
    private List<SearchConversationResult> results = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private String keyword;

    public ImSearchAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ImSearchViewHolder holder;
        // A recycled row already holds its ImSearchViewHolder in the tag, so lookups happen only
        // when a row is first inflated.
        if (view == null) {
            holder = new ImSearchViewHolder();
            // Inflated without a parent, so the row gets the ListView's default layout params, not
            // those declared on the layout root.
            view = inflater.inflate(R.layout.item_im_search, null);
            holder.avatar = (ImageView) view.findViewById(R.id.item_im_search_user_img);
            holder.name = (TextView) view.findViewById(R.id.item_im_search_user_name);
            holder.count = (TextView) view.findViewById(R.id.item_im_search_count);
            view.setTag(holder);
        } else {
            holder = (ImSearchViewHolder) view.getTag();
        }
        final Conversation conversation = results.get(position).getConversation();
        ImageLoader.getInstance().displayImage(conversation.getPortraitUrl(), holder.avatar);
        holder.name.setText(conversation.getConversationTitle());
        // The match count is joined with a fixed text label.
        holder.count.setText(results.get(position).getMatchCount() + "条相关聊天记录");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ImSearchActivity) context).clearFocus();
                // The Intent is built from the application context, but startActivity runs on the
                // activity context held by the adapter.
                Intent intent = new Intent(IQuestApplication.getContext(), ImSearchDetailActivity.class);
                intent.putExtra("targetId", conversation.getTargetId());
                // The type is sent as the decimal string of its numeric value, so the receiving
                // screen has to parse it back.
                intent.putExtra("conversationType", "" + conversation.getConversationType().getValue());
                // keyword is read when the row is tapped, so a later setKeyword call also affects
                // rows that are already shown.
                intent.putExtra("key", keyword);
                intent.putExtra("targetIcon", conversation.getPortraitUrl());
                intent.putExtra("targetTitle", conversation.getConversationTitle());
                context.startActivity(intent);
            }
        });
        return view;
    }

    public void setResults(List<SearchConversationResult> results) {
        this.results = results;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class ImSearchViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView count;
    }


}
