/*
 * Shows a bottom-sheet list of comments that pages in from the server and lets the user like,
 * reply to, delete or report each one, while subclasses supply the layout and every network
 * request and receive results through hooks. onViewCreated builds the list and calls loadComments,
 * whose callback hands each page to showComments, which appends it into listEntity, attaches the
 * adapter once and manages the load-more listener. listEntity is the single data source the
 * adapter reads, and commentCount moves up or down after posts and deletes. A reply action stores
 * replyToId and replyPrefix, showCommentInput turns them into newComment, and postComment's
 * callback completes it with the server id.
 */
package iquest.aiyuangong.com.iquest.ui.comment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.net.callback.HttpStringCallback;

import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.adapter.FooterViewHolder;
import iquest.aiyuangong.com.iquest.data.IconTextItem;
import iquest.aiyuangong.com.iquest.data.entity.CommentItemEntity;
import iquest.aiyuangong.com.iquest.data.entity.VideoCommentListEntity;
import iquest.aiyuangong.com.iquest.dialog.CommentInputDialog;
import iquest.aiyuangong.com.iquest.dialog.ReportPanel;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.widget.AvatarLayout;
import iquest.aiyuangong.com.iquest.widget.SnsPopupWindow;

import java.util.List;

public abstract class BaseCommentDialogFragment extends BottomSheetDialogFragment {

    protected ItemAdapter adapter;
    private SuperRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Stays true until the first page arrives, so the load-more listener is registered exactly
     * once.
     */
    boolean firstLoad = true;
    int pageSize = 10;
    /**
     * Holds the last_id of the most recent page returned by loadComments.
     */
    String lastId = "";
    /**
     * Empty means a top-level comment; the reply popup action fills this and replyPrefix, and
     * showCommentInput copies them into the new comment's pid and content_head.
     */
    String replyToId = "";
    private String replyPrefix = "";
    /**
     * Backing store for the adapter; its timestrap is the server time against which every row's
     * age is measured.
     */
    protected VideoCommentListEntity listEntity = new VideoCommentListEntity();
    /**
     * Built when the input dialog submits and read again in postComment's success callback, so the
     * post flow depends on showCommentInput having run first.
     */
    private CommentItemEntity newComment;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Set from comment_count on each loaded page and moved by one on each successful post or
     * delete, with every change reported through onCommentCountChanged.
     */
    protected int commentCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(container);
    }

    /**
     * The subclass inflates the layout, which must contain the comment_list SuperRecyclerView and
     * the edit_comment EditText that onViewCreated looks up.
     */
    protected abstract View createView(ViewGroup container);

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.comment_list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemChanged after a like rebinds the row in place without
        // the default change animation.
        recyclerView.getRecyclerView().setItemAnimator(null);
        adapter = new ItemAdapter(getActivity());
        // The load-more progress view spans the full width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The first page request starts here; the adapter itself is attached later, in
        // showComments.
        loadComments();
        EditText editText = (EditText) view.findViewById(R.id.edit_comment);
        // The field is unfocusable and only reacts to touch, so it works as a button that opens
        // the input dialog rather than taking typed text.
        editText.setCursorVisible(false);
        editText.setFocusable(false);
        editText.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
                }
                // Clearing the reply target makes a tap on the field always start a top-level
                // comment.
                replyPrefix = "";
                replyToId = "";
                showCommentInput();
            }
            // Returning true consumes every touch so the field never takes focus itself.
            return true;
        });
    }

    /**
     * The subclass sends the like or unlike request; the adapter's callback changes the row only
     * on success.
     */
    protected abstract void requestLikeComment(HttpCallback callback, String commentId, boolean isLike);

    protected abstract void onCommentPosted(CommentItemEntity newComment);

    protected abstract void onCommentLiked(String id, CommentItemEntity commentItemEntity);

    protected abstract void requestDeleteComment(HttpCallback callback, String commentId);

    /**
     * Called after a successful delete, once onCommentCountChanged has run; the base class leaves
     * listEntity unchanged.
     */
    protected abstract void onCommentDeleted(CommentItemEntity commentItemEntity);

    /**
     * Holds the views of one comment row, looked up once when the row layout is inflated.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        AvatarLayout avatar = (AvatarLayout) itemView.findViewById(R.id.headIv);
        TextView nameView = (TextView) itemView.findViewById(R.id.nameTv);
        TextView contentView = (TextView) itemView.findViewById(R.id.contentTv);
        TextView timeView = (TextView) itemView.findViewById(R.id.timeTv);
        ImageView likeIcon = (ImageView) itemView.findViewById(R.id.good_img);
        TextView likeCountView = (TextView) itemView.findViewById(R.id.set_good_tv);
        LinearLayout likeLayout = (LinearLayout) itemView.findViewById(R.id.set_good_ly);
        ImageView reportButton = (ImageView) itemView.findViewById(R.id.report);

        CommentViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.view_item_comment, parent, false));
        }
    }

    /**
     * Renders listEntity.data as comment rows followed by exactly one footer row, and wires the
     * like, reply, delete and report actions of each row.
     */
    protected class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int itemCount = 0;
        private int commentViewType = 0;
        private int footerViewType = 1;
        private Context context;

        ItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * Turns an age in seconds into a relative label by integer division through minutes,
         * hours, 30-day months and 12-month years; for example 3700 seconds gives 61 minutes, then
         * 1 hour, so the hour label with 1 is returned.
         */
        public String formatTime(int seconds) {
            if (seconds < 60) {
                return "刚刚";
            }
            int minutes = seconds / 60;
            if (minutes < 60L) {
                return minutes + "分钟前";
            }
            int hours = minutes / 60;
            if (hours < 24) {
                return hours + "小时前";
            }
            int days = hours / 24;
            if (days < 30) {
                return days + "天前";
            }
            int month = days / 30;
            if (month < 12) {
                return month + "月前";
            }
            int mouth = month / 12;
            return mouth + "年前";
        }

        @Override
        public int getItemCount() {
            List<CommentItemEntity> commentItemEntities = listEntity.data;
            // One position is always reserved for the footer, so a null or empty list still yields
            // 1; the result is cached in itemCount for getItemViewType and showComments.
            itemCount = commentItemEntities != null ? 1 + commentItemEntities.size() : 1;
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Relies on itemCount cached by getItemCount: with 3 comments itemCount is 4,
            // positions 0 to 2 are comments and 3 is the footer.
            if (position != itemCount - 1) {
                return commentViewType;
            }
            return footerViewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == commentViewType) {
                CommentViewHolder headViewHolder = (CommentViewHolder) holder;
                CommentItemEntity commentItemEntity = listEntity.data.get(position);
                headViewHolder.nameView.setText(commentItemEntity.user_name);

                // pid "0" marks a top-level comment; any other value is a reply shown with its
                // content_head prefix.
                if (commentItemEntity.pid.equals("0")) {
                    String content = commentItemEntity.content;
                    headViewHolder.contentView.setText(content);
                } else {
                    String original = commentItemEntity.content_head + commentItemEntity.content;
                    SpannableString s = new SpannableString(original);
                    // Highlight the name of the user being replied to
                    if (original.indexOf("：") > -1) {
                        s.setSpan(new ForegroundColorSpan(Color.parseColor("#0BBE08")),
                                2, original.indexOf("："), 0);
                    }
                    headViewHolder.contentView.setText(s);
                }
                // Age is the server time of the latest page minus the comment's creation time,
                // both parsed as whole seconds.
                int second = Integer.parseInt(listEntity.timestrap) - Integer.parseInt(commentItemEntity.created_at);
                String time = formatTime(second);
                headViewHolder.timeView.setText(time);

                if (commentItemEntity.is_like.equals("0")) {
                    headViewHolder.likeIcon.setImageResource(R.drawable.icon_comments_like1);
                } else {
                    headViewHolder.likeIcon.setImageResource(R.drawable.icon_comments_like2);
                }

                if (commentItemEntity.user != null) {
                    headViewHolder.avatar.setAvatar(commentItemEntity.user.getAvatar(), commentItemEntity.user.getIs_geek());
                }

                headViewHolder.likeCountView.setText(commentItemEntity.comment_like_nums);
                // The handler captures the bound position and reads is_like at click time, so each
                // click asks for the opposite of the current state.
                headViewHolder.likeLayout.setOnClickListener(v -> {
                    if (!UserSession.isProfileComplete()) {
                        RouteNavigator.openLogin();
                        return;
                    }
                    if (listEntity.data.get(position).is_like.equals("0")) {
                        likeComment(position, true);
                    } else {
                        likeComment(position, false);
                    }
                });
                headViewHolder.reportButton.setOnClickListener(view -> {
                    if (!UserSession.isProfileComplete()) {
                        RouteNavigator.openLogin();
                        return;
                    }
                    SnsPopupWindow actionPopupWindow = new SnsPopupWindow(context);
                    // The comment's own author gets only the delete action (index 1) marked;
                    // anyone else gets reply (0) and report (2), matching the cases in
                    // PopupItemClickListener.
                    if (listEntity.data.get(position).user_id.equals(UserSession.getUserInfo().getId())) {
                        actionPopupWindow.getItems().get(1).selected = true;
                    } else {
                        (actionPopupWindow.getItems().get(0)).selected = true;
                        (actionPopupWindow.getItems().get(2)).selected = true;
                    }
                    actionPopupWindow.setOnActionSelectedListener(new PopupItemClickListener(position, listEntity.data.get(position)));
                    actionPopupWindow.showAtOffset(view, -DensityUtil.dpToPx(getActivity(), 178.0F), 0);
                });
                headViewHolder.itemView.setOnClickListener(view -> {

                });
            } else {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // itemCount 1 means no comment rows, so the footer shows the empty view instead of
                // the end-of-list text.
                if (itemCount == 1) {
                    footerViewHolder.lastTextView.setVisibility(View.GONE);
                    footerViewHolder.emptyView.setVisibility(View.VISIBLE);
                } else {
                    footerViewHolder.lastTextView.setVisibility(View.VISIBLE);
                    footerViewHolder.emptyView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == commentViewType) {
                return new CommentViewHolder(LayoutInflater.from(parent.getContext()), parent);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_last, parent, false);
                return new FooterViewHolder(v);
            }
        }

        /**
         * While data is null the first page replaces listEntity wholesale; later pages add their
         * rows and overwrite last_id and timestrap, so all ages are then measured against the
         * newest server time.
         */
        public void appendComments(VideoCommentListEntity commentListEntity) {
            if (listEntity.data != null) {
                listEntity.last_id = commentListEntity.last_id;
                listEntity.timestrap = commentListEntity.timestrap;
                listEntity.data.addAll(commentListEntity.data);
            } else {
                listEntity = commentListEntity;
            }
        }

        /**
         * Inserts at index 0 so the newest comment appears first; does nothing until a page has
         * been loaded.
         */
        public void addComment(CommentItemEntity commentItemEntity) {
            if (listEntity.data != null) {
                listEntity.data.add(0, commentItemEntity);
            }
        }

        /**
         * Sends the request through the subclass and changes local state only on success: is_like
         * becomes "1" or "0" and the count string moves by one, e.g. "5" becomes "6" on like, then
         * the row is rebound and onCommentLiked is called.
         */
        public void likeComment(int position, final boolean isLike) {
            HttpCallback callback = HttpCallbackUtil.wrap(new HttpStringCallback() {
                @Override
                public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                    if (getActivity() == null || getActivity().isFinishing()) {

                    }
                }

                @Override
                public void onSuccess(String response, int id) {
                    // Returns early when the activity is gone or finishing, so no list or hook is
                    // touched after teardown.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    CommentItemEntity commentItemEntity = listEntity.data.get(position);
                    if (isLike) {
                        commentItemEntity.is_like = "1";
                        commentItemEntity.comment_like_nums = String.valueOf(Integer.parseInt(commentItemEntity.comment_like_nums) + 1);
                    } else {
                        commentItemEntity.is_like = "0";
                        commentItemEntity.comment_like_nums = String.valueOf(Integer.parseInt(commentItemEntity.comment_like_nums) - 1);
                    }
                    adapter.notifyItemChanged(position);
                    onCommentLiked(listEntity.data.get(position).id, commentItemEntity);
                }
            });
            requestLikeComment(callback, listEntity.data.get(position).id, isLike);
        }

        /**
         * Carries the comment the popup was opened for; onActionSelected switches on the
         * callback's own position argument, which is the chosen action's index, not the row
         * position.
         */
        private class PopupItemClickListener implements SnsPopupWindow.OnActionSelectedListener {
            private CommentItemEntity comment;
            private int position;

            public PopupItemClickListener(int pos, CommentItemEntity comment) {
                position = pos;
                this.comment = comment;
            }

            @Override
            public void onActionSelected(IconTextItem item, int position) {
                switch (position) {
                    case 0:
                        // Reply stores the target id and a prefix of a fixed word, the user's name
                        // and a full-width colon; the prefix also becomes the input dialog's hint.
                        replyToId = comment.id;
                        replyPrefix = "回复" + comment.user_name + "：";
                        showCommentInput();
                        break;
                    case 1:
                        // Delete asks for confirmation first; only the positive button sends the
                        // request.
                        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").
                                setMessage("评论删除后无法恢复，确定要删除？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).
                                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        HttpStringCallback callback = new HttpStringCallback() {
                                            @Override
                                            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                                                ToastUtils.showShort(IQuestApplication.getResumedActivity(), message);
                                            }

                                            @Override
                                            public void onSuccess(String response, int id) {
                                                if (getActivity() == null || getActivity().isFinishing()) {
                                                    return;
                                                }
                                                // The count is reported before onCommentDeleted
                                                // runs, so the subclass sees the new total when it
                                                // handles the removal.
                                                commentCount--;
                                                onCommentCountChanged(commentCount);
                                                onCommentDeleted(comment);
                                            }
                                        };
                                        requestDeleteComment(callback, comment.id);
                                    }
                                }).create();
                        dialog.show();
                        // Button colours are set after show() because the dialog's buttons exist
                        // only once it has been shown.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.iquest_green));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.iquest_green));

                        break;
                    case 2:
                        // Report opens ReportPanel with the comment author's id, a fixed type
                        // argument and the comment id.
                        ReportPanel panel = new ReportPanel(getContext(), comment.user_id, "1", comment.id);
                        panel.show();
                        break;
                }
            }
        }
    }

    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

    /**
     * Receives every new total, after a page load, a post or a delete.
     */
    protected abstract void onCommentCountChanged(int commentCount);

    protected abstract void requestCommentList(HttpCallback callback);

    protected abstract void requestPostComment(HttpCallback callback, String comment);

    /**
     * Ignores null or empty text; otherwise sends it through requestPostComment, and on a
     * non-empty response reads comment_id from the JSON into newComment, bumps commentCount and
     * passes the comment to onCommentPosted; an empty response changes nothing.
     */
    public void postComment(String comment) {
        if (comment == null || comment.length() == 0) {
            return;
        }

        HttpCallback callback = HttpCallbackUtil.wrap(new HttpStringCallback() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                // The failure toast uses the application context, so it is shown even when the
                // fragment's activity is gone.
                ToastUtils.showShort(IQuestApplication.getAppContext(), message);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String response, int id) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (!response.equals("")) {
                    commentCount++;
                    newComment.id = JSON.parseObject(response).getString("comment_id");
                    onCommentCountChanged(commentCount);
                    onCommentPosted(newComment);
                }
            }
        });

        requestPostComment(callback, comment);
    }

    /**
     * Fetches one page through the subclass; on success it records last_id, resets commentCount
     * from comment_count and hands the page to showComments, and on failure it only hides the
     * load-more spinner.
     */
    public void loadComments() {
        HttpCallback callback = HttpCallbackUtil.wrap(new HttpEntityCallback<VideoCommentListEntity>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                recyclerView.hideMoreProgress();
            }

            @Override
            public void onSuccess(VideoCommentListEntity entity, int id) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                lastId = entity.last_id;
                commentCount = Integer.parseInt(entity.comment_count);
                onCommentCountChanged(commentCount);
                showComments(entity);
            }
        });
        requestCommentList(callback);
    }

    /**
     * Sends users without a complete profile to login and stops if requireMobileBound fails;
     * otherwise opens the input dialog, whose submit builds newComment from the current user, the
     * local clock in seconds and the stored reply target.
     */
    public void showCommentInput() {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
            return;
        }

        if (!UserSession.requireMobileBound()) {
            return;
        }

        new CommentInputDialog(IQuestApplication.getResumedActivity(), content -> {
            newComment = new CommentItemEntity();
            newComment.user = UserSession.getUserInfo();
            newComment.user_id = UserSession.getUserInfo().getId();
            newComment.user_name = UserSession.getUserInfo().getName();
            newComment.user_avatar = UserSession.getUserInfo().getAvatar();
            newComment.created_at = String.valueOf(System.currentTimeMillis() / 1000);
            newComment.content = content;
            newComment.content_head = replyPrefix;
            // An empty replyToId maps to pid "0", the same marker onBindViewHolder uses for
            // top-level comments.
            newComment.pid = replyToId.equals("") ? "0" : replyToId;

            replyPrefix = "";
            postComment(content);
        }, replyPrefix.equals("") ? "说点儿什么吧…" : replyPrefix).show();
    }

    /**
     * itemCount is still 0 only before the list has ever queried the adapter, so the adapter is
     * attached on the first call and later pages just notify it.
     */
    public void showComments(VideoCommentListEntity commentListEntity) {
        adapter.appendComments(commentListEntity);
        if (adapter.itemCount == 0) {
            recyclerView.setAdapter(adapter);
        }

        if (firstLoad) {
            firstLoad = false;
            // Registered once, after the first page, and calls loadComments again; the 1 is the
            // threshold argument SuperRecyclerView uses to decide when to ask for more.
            recyclerView.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                    loadComments();
                }
            }, 1);
        }

        // A page with no rows ends paging: the listener is removed and the spinner hidden, so no
        // further requests follow.
        if (commentListEntity.data.size() == 0) {
            recyclerView.removeMoreListener();
            recyclerView.hideMoreProgress();
        }
        adapter.notifyDataSetChanged();
    }
}
