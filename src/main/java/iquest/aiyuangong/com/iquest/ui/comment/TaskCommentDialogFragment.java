/*
 * Shows the comment list for one task, supplying the task-specific requests and event wiring that
 * the inherited comment dialog drives. Each request method posts timestamped JSON parameters to a
 * task comment endpoint and passes the wrapped callback on. Each on-callback emits a
 * comment_task_* event carrying the comment. The handlers registered in onCreateView under those
 * same names patch listEntity.data and refresh the adapter, so any dialog listening in the same
 * activity stays in step. Handlers are registered before the base view is built and are removed in
 * onDestroyView.
 */
package iquest.aiyuangong.com.iquest.ui.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.DelayUtil;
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

public class TaskCommentDialogFragment extends BaseCommentDialogFragment {
    /**
     * Task whose comments are listed. It is sent as task_id on list and post requests and stamped
     * onto posted comments.
     */
    protected int taskId;

    /**
     * Assigns taskId directly on the new instance rather than through fragment arguments.
     */
    public static TaskCommentDialogFragment newInstance(int taskId) {
        TaskCommentDialogFragment dialogFragment = new TaskCommentDialogFragment();
        dialogFragment.taskId = taskId;
        return dialogFragment;
    }

    /**
     * When refresh is true, queues showCommentInput to run 500 ms later through DelayUtil. When
     * false it does nothing, so the caller decides whether the input opens on its own.
     */
    public void scheduleRefresh(boolean refresh) {
        if (refresh) {
            // Open the comment input after a short delay
            DelayUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCommentInput();
                }
            }, 500L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Like handler. The payload needs both a non-empty id and a comment, or it returns without
        // touching the list. Every entry whose id matches is replaced with the incoming entity,
        // not just the first, and then the whole adapter is refreshed.
        Event.Companion.register((BaseActivity) getActivity(), "comment_task_praise", new Function1<Map<String, ? extends Object>, Unit>() {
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
        // Send handler. It adds the posted comment through adapter.addComment; a payload without a
        // comment is ignored.
        Event.Companion.register((BaseActivity) getActivity(), "comment_task_send", new Function1<Map<String, ? extends Object>, Unit>() {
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
        // Delete handler. It removes every list entry whose id equals the deleted comment's id.
        Event.Companion.register((BaseActivity) getActivity(), "comment_task_delete", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                CommentItemEntity entity = (CommentItemEntity) map.get("comment");
                if (entity == null) {
                    return null;
                }
                for (int i = 0; i < listEntity.data.size(); i++) {
                    if (listEntity.data.get(i).id.equals(entity.id)) {
                        listEntity.data.remove(i);
                        // Stepping i back after a removal keeps the loop from skipping the element
                        // that shifted into slot i. For ids [a, b, b, c] with b deleted: i=1
                        // removes the first b and drops to 0, then advances to 1 and removes the
                        // second b.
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
        Event.Companion.unregister((BaseActivity) getActivity(), "comment_task_praise");
        Event.Companion.unregister((BaseActivity) getActivity(), "comment_task_send");
        Event.Companion.unregister((BaseActivity) getActivity(), "comment_task_delete");
    }

    @Override
    protected View createView(ViewGroup container) {
        // Fills the parent in both directions, unlike the video dialog's height of two thirds of
        // the screen.
        View rootView = getLayoutInflater().inflate(R.layout.view_comment_fragment_base, container, false);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    protected void requestDeleteComment(HttpCallback callback, String id) {
        // Delete sends only the comment id on top of the factory's timestamp parameters.
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("comment_id", id);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.service.example/api/v2/video/deleteVideoComment",
                null, params, false, HttpCallbackUtil.wrap(callback));
    }

    @Override
    protected void requestPostComment(HttpCallback callback, String comment) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_id", taskId);
        params.put("content", comment);
        // replyToId goes out as comment_id and is then cleared. A reply target therefore applies
        // to one post only, and the next post sends an empty comment_id.
        params.put("comment_id", replyToId);
        replyToId = "";
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.service.example/api/v2/video/addVideoComment",
                null, params, false, HttpCallbackUtil.wrap(callback));
    }

    @Override
    protected void onCommentDeleted(CommentItemEntity entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("comment", entity);
        Event.Companion.emit("comment_task_delete", map);
    }

    @Override
    protected void requestCommentList(HttpCallback callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("task_id", taskId);
        // Paging sends lastId as a cursor with pageSize entries per request; both are inherited
        // fields.
        params.put("page_size", pageSize);
        params.put("last_id", lastId);
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.service.example/api/v2/video/VideoCommentPage", null,
                params, false, HttpCallbackUtil.wrap(callback));
    }

    @Override
    protected void onCommentPosted(CommentItemEntity entity) {
        // Stamps this task's id onto the returned comment before broadcasting it to the send
        // handler.
        entity.task_id = taskId;
        Map<String, Object> map = new HashMap<>();
        map.put("comment", entity);
        Event.Companion.emit("comment_task_send", map);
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
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.service.example/api/v2/video/commentLike", null,
                params, false, HttpCallbackUtil.wrap(callback));
    }

    @Override
    protected void onCommentLiked(String id, CommentItemEntity entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("comment", entity);
        Event.Companion.emit("comment_task_praise", map);
    }

    /**
     * Puts the count in the host activity's action bar title, e.g. count 12 shows 12 inside
     * full-width parentheses.
     */
    @Override
    protected void onCommentCountChanged(int count) {
        ((BaseActivity) getActivity()).getActionbar().setTitleText("评论（" + count + "）");
    }
}
