/*
 * Binds a list of comment entities into RecyclerView rows that show avatar, name, body text and a
 * like count with a liked or unliked icon. setComments refills the adapter's own list and redraws.
 * bindItem wires three tap targets per row: the row itself calls onItemClick directly, while the
 * praise view and avatar area go through onClick, which picks praise or gotoUserPage by view id.
 * No callback fires until setListener has supplied a CommentListener. Both like icons are built
 * once in the constructor and reused by every row.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import iquest.aiyuangong.com.common.widget.adapter.BaseClickAdapter;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.CommentItemEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.widget.AvatarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds comment rows. A row tap goes to the listener. The praise view and avatar area share this
 * adapter as click listener and carry their item in the view tag.
 */
public class CommentAdapter extends BaseClickAdapter {

    private List<CommentItemEntity> comments;
    /**
     * Prepared icons for the two like states, swapped into the praise view on each bind instead of
     * being reloaded per row.
     */
    private Drawable likedDrawable;
    private Drawable unlikedDrawable;

    public CommentAdapter(Context context) {
        super(context);
        comments = new ArrayList<>();

        // Bounds are set to the intrinsic size here because setCompoundDrawables, used in
        // bindItem, draws with whatever bounds the drawable already has.
        likedDrawable = context.getDrawable(R.drawable.icon_comments_like2);
        likedDrawable.setBounds(0, 0, likedDrawable.getIntrinsicWidth(), likedDrawable.getIntrinsicHeight());

        unlikedDrawable = context.getDrawable(R.drawable.icon_comments_like1);
        unlikedDrawable.setBounds(0, 0, unlikedDrawable.getIntrinsicWidth(), unlikedDrawable.getIntrinsicHeight());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * The caller's entries are copied into the adapter's own list, so later edits to the caller's
     * list don't change the rows. A null argument keeps the current rows but still triggers a
     * redraw.
     */
    public void setComments(List<CommentItemEntity> comments) {
        if (comments != null) {
            this.comments.clear();
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        final CommentViewHolder viewHolder = (CommentViewHolder) holder;
        // A null entry returns before any view is touched.
        final CommentItemEntity item = comments.get(position);
        if (item == null) {
            return;
        }
        UserInfoEntity userInfoEntity = item.user;
        if (userInfoEntity != null) {
            // The avatar is updated only when the comment carries a user entity.
            viewHolder.avatar.setAvatar(userInfoEntity.getAvatar(), userInfoEntity.getIs_geek());
        }
        if (!TextUtils.isEmpty(item.user_name)) {
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.name.setText(item.user_name);
        } else {
            // INVISIBLE rather than GONE keeps the name's space, so the row layout does not shift
            // when a name is missing.
            viewHolder.name.setVisibility(View.INVISIBLE);
        }
        // pid is compared as a string, and calling equals on it means pid must be non-null. A
        // value of "0" shows content as it is.
        if (item.pid.equals("0")) {
            String content = item.content;
            viewHolder.content.setText(content);
        } else {
            // a reply: highlight the head part up to the full-width colon
            String totalContent = item.content_head + item.content;
            SpannableString span = new SpannableString(totalContent);
            int colonPosition = totalContent.indexOf("：");
            if (colonPosition >  -1) {
                // The green span runs from index 2 up to, but not including, the first full-width
                // colon. For example, in "abXYZ：body" the colon is at index 5, so "XYZ" (indices 2
                // to 4) is coloured.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE08")), 2, totalContent.indexOf("："), 0);
                viewHolder.content.setText(span);
            }
        }
        // The count is turned into a String first, because setText with an int would be read as a
        // string resource id.
        viewHolder.praise.setText("" + item.comment_like_nums);
        // Only is_like equal to "1" shows the liked icon; any other value shows the unliked one.
        // is_like must be non-null.
        if (item.is_like.equals("1")) {
            viewHolder.praise.setCompoundDrawables(null, null, likedDrawable, null);
        } else {
            viewHolder.praise.setCompoundDrawables(null, null, unlikedDrawable, null);
        }
        // A new listener is made on each bind so it captures this row's item.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        // The tag carries the item so the shared onClick below can tell which comment was tapped.
        viewHolder.praise.setTag(item);
        viewHolder.praise.setOnClickListener(this);

        viewHolder.iconLayout.setTag(item);
        viewHolder.iconLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs before the listener check, so it happens even when no
        // CommentListener is set.
        super.onClick(v);
        if (this.listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.comment_user_praise:
                // Relies on bindItem having stored a CommentItemEntity in this view's tag.
                CommentItemEntity item = (CommentItemEntity) v.getTag();
                listener.praise(item);
                break;

            case R.id.comment_user_icon_layout:
                CommentItemEntity comment = (CommentItemEntity) v.getTag();
                listener.gotoUserPage(comment.user_id);
        }
    }

    /**
     * Looks up the row's views once per inflated layout so later binds skip findViewById.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        public AvatarLayout avatar;
        public TextView name;
        public TextView content;
        public TextView praise;
        public LinearLayout iconLayout;

        public CommentViewHolder(View view) {
            super(view);
            avatar = (AvatarLayout) view.findViewById(R.id.comment_user_icon);
            name = (TextView) view.findViewById(R.id.comment_user_name);
            content = (TextView) view.findViewById(R.id.comment_user_content);
            praise = (TextView) view.findViewById(R.id.comment_user_praise);
            iconLayout = (LinearLayout) view.findViewById(R.id.comment_user_icon_layout);
        }
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    private CommentListener listener;

    /**
     * Callbacks for the row, like and avatar taps. gotoUserPage receives only the comment's
     * user_id.
     */
    public interface CommentListener {
        void onItemClick(CommentItemEntity item);
        void praise(CommentItemEntity item);
        void gotoUserPage(String userId);
    }
}
