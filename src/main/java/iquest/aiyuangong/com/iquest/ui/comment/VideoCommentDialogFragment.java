/*
 * Shows a video's comments in a bottom sheet two thirds of the screen tall, with a close button
 * and a comment-count header. It fills the same hooks as the task dialog, posting timestamped
 * parameters to video comment endpoints. Its on-callbacks emit comment_video_* events, and the
 * handlers registered in onCreateView apply those events to listEntity.data before refreshing the
 * adapter. Count changes update the header and are also rebroadcast as a video_comment event
 * carrying the numeric video id. The handlers stay registered from onCreateView until
 * onDestroyView.
 */
package iquest.aiyuangong.com.iquest.ui.comment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.CommentItemEntity;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VideoCommentDialogFragment extends BaseCommentDialogFragment {
    /**
     * Kept as text for requests and for stamping posted comments. It is turned back into an int
     * only for the video_comment event.
     */
    protected String videoId;
    private ImageView closeButton;
    /**
     * Header showing the comment count. It is assigned in createView, so onCommentCountChanged
     * relies on the view having been created.
     */
    private TextView commentNumView;

    /**
     * Stores the int id as its decimal text. commentCount seeds the header before any list loads.
     */
    public static VideoCommentDialogFragment newInstance(int videoId, int commentCount) {
        VideoCommentDialogFragment dialogFragment = new VideoCommentDialogFragment();
        dialogFragment.videoId = String.valueOf(videoId);
        dialogFragment.commentCount = commentCount;
        return dialogFragment;
    }

    @Override
    protected void requestDeleteComment(HttpCallback callback, String id) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        // Delete sends only the comment id on top of the factory's timestamp parameters.
        params.put("comment_id", id);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.service.example/api/video/deleteVideoComment",
                null, params, false, HttpCallbackUtil.wrap(callback));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Like handler. It needs both a non-empty id and a comment, replaces every entry with that
        // id, and refreshes the adapter.
        Event.Companion.register((BaseActivity) getActivity(), "comment_video_praise", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                String commentId = (String) map.get("id");
                CommentItemEntity entity = (CommentItemEntity) map.get("comment");
                if (TextUtils.isEmpty(commentId) || entity == null) {
                    return null;
                }
                for (int i = 0; i < listEntity.data.size(); i++) {
                    if (listEntity.data.get(i).id.equals(commentId)) {
                        listEntity.data.set(i, entity);
                    }
                }
                adapter.notifyDataSetChanged();
                return null;
            }
        });
        // Send handler. It adds the posted comment through the adapter and ignores payloads
        // without one.
        Event.Companion.register((BaseActivity) getActivity(), "comment_video_send", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                CommentItemEntity entity = (CommentItemEntity) map.get("comment");
                if (entity == null) {
                    return null;
                }
                adapter.addComment(entity);
                adapter.notifyDataSetChanged();
                return null;
            }
        });
        // Delete handler. It removes every entry whose id equals the deleted comment's id.
        Event.Companion.register((BaseActivity) getActivity(), "comment_video_delete", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                CommentItemEntity entity = (CommentItemEntity) map.get("comment");
                if (entity == null) {
                    return null;
                }
                for (int i = 0; i < listEntity.data.size(); i++) {
                    if (listEntity.data.get(i).id.equals(entity.id)) {
                        listEntity.data.remove(i);
                        // Stepping i back after a removal rechecks the element that shifted into
                        // slot i. For ids [a, b, b, c] with b deleted, both b entries go.
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
                return null;
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters by the same activity and event-name pairs used in onCreateView.
        Event.Companion.unregister((BaseActivity) getActivity(), "comment_video_praise");
        Event.Companion.unregister((BaseActivity) getActivity(), "comment_video_send");
        Event.Companion.unregister((BaseActivity) getActivity(), "comment_video_delete");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs once the dialog window exists, so the sheet container can be found. A ColorDrawable
        // of color 0 is fully transparent, letting the inflated layout's own background show.
        getDialog().getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundDrawable(new ColorDrawable(0));
        // ADJUST_NOTHING on both the dialog and the activity windows keeps the soft keyboard from
        // resizing or panning either one.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    protected View createView(ViewGroup container) {
        // The height below is computed in integer math with the division first. A 1920 px screen
        // gives 1920/3 = 640, times 2 = 1280; a 1000 px screen gives 333 * 2 = 666.
        View rootView = getLayoutInflater().inflate(R.layout.view_comment_fragment, container, false);
        // Two thirds of the screen height
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                com.luck.picture.lib.tools.ScreenUtils.getScreenHeight(getActivity()) / 3 * 2));
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        commentNumView = (TextView) rootView.findViewById(R.id.comment_num_tv);
        // The header starts from the commentCount given to newInstance, and onCommentCountChanged
        // later rewrites it.
        commentNumView.setText(commentCount + "条评论");
        return rootView;
    }

    @Override
    protected void onCommentDeleted(CommentItemEntity entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("comment", entity);
        Event.Companion.emit("comment_video_delete", map);
    }

    @Override
    protected void requestPostComment(HttpCallback callback, String comment) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("video_id", videoId);
        params.put("content", comment);
        // replyToId goes out as comment_id and is then cleared, so a reply target applies to one
        // post only.
        params.put("comment_id", replyToId);
        replyToId = "";
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.service.example/api/video/addVideoComment",
                null, params, false, HttpCallbackUtil.wrap(callback));
    }

    @Override
    protected void requestCommentList(HttpCallback callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("video_id", videoId);
        params.put("page_size", pageSize);
        // Paging sends lastId as a cursor with pageSize entries per request; both are inherited
        // fields.
        params.put("last_id", lastId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.service.example/api/video/VideoCommentPage", null,
                params, false, HttpCallbackUtil.wrap(callback));
    }

    @Override
    protected void onCommentPosted(CommentItemEntity entity) {
        // Stamps the video id text onto the returned comment before broadcasting it to the send
        // handler.
        entity.video_id = videoId;
        Map<String, Object> map = new HashMap<>();
        map.put("comment", entity);
        Event.Companion.emit("comment_video_send", map);
    }

    @Override
    protected void requestLikeComment(HttpCallback callback, String id, boolean liked) {
        // With an incomplete profile it opens login and returns without sending anything or
        // invoking the callback.
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
            return;
        }
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("comment_id", id);
        // type is 1 when liked is true and 0 otherwise.
        if (liked) {
            params.put("type", 1);
        } else {
            params.put("type", 0);
        }
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.service.example/api/video/commentLike", null,
                params, false, HttpCallbackUtil.wrap(callback));
    }

    @Override
    protected void onCommentLiked(String id, CommentItemEntity entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("comment", entity);
        Event.Companion.emit("comment_video_praise", map);
    }

    @Override
    protected void onCommentCountChanged(int count) {
        commentNumView.setText(count + "条评论");
        Map<String, Object> map = new HashMap<>();
        map.put("count", count);
        map.put("videoId", Integer.valueOf(videoId));
        Event.Companion.emit("video_comment", map);
    }
}
