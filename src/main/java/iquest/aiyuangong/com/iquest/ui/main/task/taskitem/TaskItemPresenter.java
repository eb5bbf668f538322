/*
 * Drives a task feed list for a fragment: it loads pages of tasks from either a filtered search or
 * a tag listing, keeps them in one shared list, and pushes that list to the view after every
 * change. User actions such as follow, like, comment-like, apply and share check that the profile
 * is complete, call the server, and then either edit the shared list directly or emit an app-wide
 * event. start() registers handlers for those events and for events emitted elsewhere, and each
 * handler patches the matching list entries and redraws. stop() must be called to unregister the
 * same seven event names. refresh() replaces the list and resets the paging cursor, and loadMore()
 * appends to the list.
 */
package iquest.aiyuangong.com.iquest.ui.main.task.taskitem;

import android.text.TextUtils;

import com.weexbox.core.controller.WBBaseFragment;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.CommentItemEntity;
import iquest.aiyuangong.com.iquest.data.entity.LikeVideoEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskGroupEntity;
import iquest.aiyuangong.com.iquest.dialog.ShareActionPopup;
import iquest.aiyuangong.com.iquest.dialog.TaskPopup;
import iquest.aiyuangong.com.iquest.im.module.ImUserModule;
import iquest.aiyuangong.com.iquest.module.FriendModule;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.module.TaskTagModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.module.VideoModule;
import iquest.aiyuangong.com.iquest.ui.main.task.TaskFragment;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.utils.PhotoLauncher;
import iquest.aiyuangong.com.iquest.utils.PlatformUmengShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TaskItemPresenter implements TaskItemContract.Presenter {
    /**
     * Value for setMode that makes refresh and loadMore use the tag listing instead of the
     * filtered search. Any mode other than 0 or this value sends no request.
     */
    public static final int TAG_MODE=1;
    private TaskItemContract.View view;
    private WBBaseFragment fragment;
    /**
     * Sort key passed to the filtered search. It is also compared in refresh to decide the
     * defaultLocation flag.
     */
    private String sortType ="";
    /**
     * Page size, sent only to the filtered search. The tag request takes no size.
     */
    private int pageSize = 20;
    /**
     * Paging cursor from the last response. It is reset to empty by refresh and replaced on every
     * successful page.
     */
    private String lastId = "";
    /**
     * True when the last page returned at least one task. The view uses it to decide whether more
     * can be loaded.
     */
    private boolean hasMore = false;
    /**
     * The list the view shows. Every callback and event handler edits it in place, except refresh,
     * which swaps in the new list object.
     */
    private List<TaskEntity> tasks = new ArrayList<>();
    /**
     * Kept as a field for the duration of a share, because the listener inside it fires later.
     */
    private PlatformUmengShare.ShareParams shareParams;
    /**
     * 0 selects filtered search and TAG_MODE selects tag tasks. It is set through setMode.
     */
    private int mode = 0;
    /**
     * When true, refresh sends TaskFragment.first_id to the search and then clears it after a
     * successful load.
     */
    private boolean useFirstId = false;
    private String tagName;

    public TaskItemPresenter(TaskItemContract.View view, WBBaseFragment fragment, boolean useFirstId) {
        this.useFirstId = useFirstId;
        this.view = view;
        this.fragment = fragment;
        // Wires the view to this presenter before any load starts.
        view.setPresenter(this);
    }
    @Override
    public void gotoCommentList(TaskEntity task, boolean toSoftInput) {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
        } else {
            // can_comment must be exactly 1. Any other value shows a toast saying the publisher
            // has disabled comments.
            if (task.getCan_comment()==1) {
                RouteNavigator.openCommentList(task.getId(),toSoftInput);
            }else {
                ToastUtils.showShort(IQuestApplication.getAppContext(),"发布者已将此任务设置为不可评论");
            }

        }
    }

    @Override
    public void gotoFollow(TaskEntity taskEntity) {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
        } else {

            if (taskEntity != null && taskEntity.getUser()!=null) {
                boolean isFollow = true;

                // Maps the current follow state to the requested action. For example, is_follow 0
                // means "follow" (true) and 1 means "unfollow" (false). Any other value keeps the
                // default of true.
                if (taskEntity.getUser().getIs_follow()==0) {
                    isFollow = true;
                } else if (taskEntity.getUser().getIs_follow() == 1) {
                    isFollow = false;
                }
                // Copied to a final local so the anonymous callback can read it.
                boolean finalIsFollow = isFollow;
                FriendModule.changeFriend(taskEntity.getUser().getId(), finalIsFollow, new HttpEntityCallback<String>(){
                    @Override
                    public void onSuccess(String object, int id) {
                        // Emits type 1 for a new follow and 0 for an unfollow. The handleFocus
                        // handler in start() writes that type into is_follow on every task by this
                        // user, so each card by the same author updates at once.
                        Map map = new HashMap();
                        map.put("friendId", taskEntity.getUser().getId());
                        if (finalIsFollow) {
                            map.put("type", 1);
                        } else {
                            map.put("type", 0);
                        }
                        Event.Companion.emit("handleFocus", map);
                    }

                    @Override
                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {}
                });
            }
        }
    }

    @Override
    public void gotoPhotoActivity(ArrayList<String> imgList, int index) {
        PhotoLauncher.openPhotoViewer(index, imgList);
    }

    @Override
    public void gotoTaskDetail(int taskId) {
        RouteNavigator.openTaskDetail(taskId + "");
    }

    @Override
    public void gotoUserPage(TaskEntity task) {
        if (!UserSession.isProfileComplete()) {
            if (task != null) {
                // Stores the task id before login. A refresh with useFirstId set passes it to the
                // search and clears it after loading.
                TaskFragment.first_id = task.getId() + "";
            }
            RouteNavigator.openLogin();
        } else {
            // System users have no profile page, so the tap is ignored.
            if (ImUserModule.isSystemUser(task.getUser_id())) {
                return;
            }
            RouteNavigator.openPersonDetails(task.getUser_id());
        }
    }

    @Override
    public void joinTask(TaskEntity taskEntity) {
        if (!UserSession.isProfileComplete()) {
            if (taskEntity != null) {
                TaskFragment.first_id = taskEntity.getId() + "";
            }
            RouteNavigator.openLogin();
        } else {
            //如果是自己
            if (UserSession.getUserInfo() != null
                    && UserSession.getUserInfo().getId() != null
                    && taskEntity.getUser_id() != null
                    && taskEntity.getUser_id().equals(UserSession.getUserInfo().getId())) {
                RouteNavigator.openTaskDetail(taskEntity.getId() + "");
            } else {
                TaskModule.applyForTask(taskEntity, fragment.getActivity(), new TaskModule.TaskCallback() {
                    @Override
                    public void onTaskSuccess(TaskEntity taskEntity, Object rtData, String status) {
                        TaskPopup taskPopup = new TaskPopup(fragment.getActivity());
                        taskPopup.showTask("您已成功申请任务，请等待对方确认","您可在消息里与对方继续沟通：保持良好沟通有助于 更好的完成任务哦～");
                        // Marks only the first list entry with the same id as applied. The apply
                        // time is stored in seconds, e.g. 1700000000123 ms becomes 1700000000.
                        for (int i = 0; i < tasks.size(); i++) {
                            if (tasks.get(i).getId() == taskEntity.getId()) {
                                tasks.get(i).setAttender_status("apply");
                                tasks.get(i).setLastApplyTime(System.currentTimeMillis()/1000);
                                view.notifyDataSetChanged(tasks);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onTaskFail(TaskEntity taskEntity, String status) {
                    }
                });
            }
        }
    }

    @Override
    public void setCommentPraise(CommentItemEntity commentItemEntity) {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
        } else {
            if (commentItemEntity == null) {
                return;
            }
            HttpParams httpParams = HttpParamsFactory.createTimestampParams();
            httpParams.put("comment_id", commentItemEntity.id);

            // The request type is the opposite of the current state. is_like "0" sends 1 (like),
            // and any other value sends 0 (unlike).
            if (commentItemEntity.is_like.equals("0")) {
                httpParams.put("type" , 1);
            } else {
                httpParams.put("type" , 0);
            }

            IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.service.example/api/v2/video/commentLike", null, httpParams, false, HttpCallbackUtil.wrap(new HttpEntityCallback() {
                @Override
                public void onSuccess(Object object, int id) {
                    // Falls back to the passed comment if no list entry matches, so the event
                    // always carries a comment.
                    CommentItemEntity updated = commentItemEntity;
                    for (int index = 0; index < tasks.size(); index++) {
                        if (tasks.get(index).getId() == commentItemEntity.task_id) {
                            TaskEntity taskEntity = tasks.get(index);
                            for (int j = 0; j < taskEntity.getComment().size(); j++) {
                                if (taskEntity.getComment().get(j).id.equals(commentItemEntity.id)) {

                                    // The new count and state come from the passed comment, not
                                    // the list entry. For example, comment_like_nums "5" with
                                    // is_like "0" becomes "6" with is_like "1", and "5" with
                                    // is_like "1" becomes "4" with "0". comment_like_nums must
                                    // parse as an int.
                                    tasks.get(index).getComment().get(j).comment_like_nums =
                                            String.valueOf(commentItemEntity.is_like.equals("1") ?
                                                    Integer.parseInt(commentItemEntity.comment_like_nums) - 1 :
                                                    Integer.parseInt(commentItemEntity.comment_like_nums) + 1);

                                    tasks.get(index).getComment().get(j).is_like = commentItemEntity.is_like.equals("1") ? "0" : "1";
                                    updated = tasks.get(index).getComment().get(j);
                                }
                            }
                        }
                    }
                    view.notifyDataSetChanged(tasks);
                    Map map = new HashMap();
                    map.put("id", commentItemEntity.id);
                    map.put("comment", updated);
                    // The updated list comment is emitted. The "comment_task_praise" handler in
                    // start() replaces the matching list entry with it.
                    Event.Companion.emit("comment_task_praise", map);
                }

                @Override
                public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                }
            }));

        }
    }

    @Override
    public void setPraise(TaskEntity taskEntity) {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
        } else {
            if (taskEntity == null) {
                return;
            }
            int taskId = taskEntity.getId();
            // Requests the opposite of the current like state. The server's returned count and
            // state arrive later through the handlePraise2 event.
            VideoModule.setVideoLikeV2(taskEntity.getId(), !taskEntity.getIs_like(), new HttpEntityCallback<LikeVideoEntity>(){

                @Override
                public void onSuccess(LikeVideoEntity object, int id) {
                    if (object != null) {
                        Map map = new HashMap();
                        map.put("videoId", taskEntity.getId());
                        map.put("num", object.getVideo_like_nums());
                        map.put("type", object.getIs_like());
                        Event.Companion.emit("handlePraise2", map);
                    }
                }

                @Override
                public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                }
            });

            // Updates every matching entry before the server answers, so the card changes at once.
            // For example, liked with 10 likes shows 9 and is_like 0. The handlePraise2 handler
            // later overwrites both values with the server's numbers.
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getId() == taskId) {
                    tasks.get(i).setVideo_like_nums(taskEntity.getIs_like() ?
                            taskEntity.getVideo_like_nums() - 1 :
                            taskEntity.getVideo_like_nums() + 1
                    );
                    tasks.get(i).setIs_like(taskEntity.getIs_like() ? 0 : 1);
                }
            }
            view.notifyDataSetChanged(tasks);
        }
    }

    @Override
    public void share(TaskEntity item) {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
        } else {
            final TaskEntity task = item;
            if (task != null && task.getUser()!=null) {
                // Tasks still in the TASK_NO_PAY or TASK_CREATED_ORDER status cannot be shared,
                // and a toast says so.
                if(task.getTask_status()==TaskEntity.TASK_NO_PAY||task.getTask_status()==TaskEntity.TASK_CREATED_ORDER){
                    ToastUtils.showShort(IQuestApplication.getAppContext(),"发布中的任务不能被分享");
                    return;
                }

                // Only tasks with is_public equal to 1 can be shared. Any other value shows the
                // private-task toast.
                if (task.getIs_public() != 1) {
                    ToastUtils.showShort(IQuestApplication.getAppContext(), "私密任务不能被分享");
                    return;
                }
                shareParams = new PlatformUmengShare.ShareParams();
                shareParams.activity = (BaseActivity) fragment.getActivity();
                shareParams.title = task.getShare_describe();
                shareParams.description = task.getShare_title();
                // The preview image is the video cover for style 1 and the first picture for style
                // 2. For any other style, or style 2 with no pictures, imageUrl stays unset.
                if (task.getTask_style() == 1) {
                    shareParams.imageUrl = task.getVideo().getVideo_cover();
                } else if (task.getTask_style() == 2) {
                    if (task.getImg() != null && task.getImg().size() > 0) {
                        shareParams.imageUrl = task.getImg().get(0).getUrl();
                    }
                }
                shareParams.shareUrl = task.getWeb_url();
                shareParams.videoUrl = task.getVideo_url();
                shareParams.coverUrl = task.getUser().getAvatar();
                shareParams.taskId = task.getId();
                shareParams.incomeAccount = task.getUser().getIshouru_id();
                shareParams.taskTitle = "task";
                // When the user picks a platform, the share is reported to the server. Only after
                // the server succeeds does the first matching card's share count go up by one.
                shareParams.listener = new PlatformUmengShare.ShareListener() {
                    @Override
                    public void onStartPlatform(int platForm) {
                        super.onStartPlatform(platForm);
                        VideoModule.shareTask(task.getId(), platForm, new HttpEntityCallback<String>(){

                            @Override
                            public void onSuccess(String str, int id) {
                                for (int i = 0; i < tasks.size(); i++) {
                                    if (tasks.get(i).getId() == task.getId()) {
                                        tasks.get(i).setVideo_share_nums(
                                                tasks.get(i).getVideo_share_nums() + 1);

                                        view.notifyDataSetChanged(tasks);
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                            }
                        });
                    }
                };

                // The owner of the task gets the share sheet with an extra "delete" option, using
                // type 2. Everyone else gets the plain options.
                if (UserSession.getUserInfo() != null
                        && task.getUser() != null
                        && UserSession.getUserInfo().getId().equals(task.getUser_id())) {
                    PlatformUmengShare.shareWithOptionsAndType(shareParams, ShareActionPopup.SHARE_OPTIONS, new String[]{"delete"}, 2);
                } else {
                    PlatformUmengShare.shareWithOptions(shareParams, ShareActionPopup.SHARE_OPTIONS, null);
                }

            }
        }

    }

    @Override
    public void start() {
        // The loading state is shown before the handlers are registered. The actual data load is
        // left to refresh().
        view.onStartLoad();

        // Handlers are keyed by the fragment and the event name, and stop() removes them by the
        // same keys. The map values must have the types cast here, such as a String friendId and
        // an Integer type, or the cast throws.
        Event.Companion.register(fragment, "handleFocus", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                String friendId = (String) map.get("friendId");
                int type = (Integer) map.get("type");
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i) != null
                            && tasks.get(i).getUser() != null
                            && tasks.get(i).getUser().getId().equals(friendId)) {
                        tasks.get(i).getUser().setIs_follow(type);
                    }
                }
                view.notifyDataSetChanged(tasks);
                return null;
            }
        });

        // Applies the server's like count and state to every task whose id equals videoId. This
        // follows the optimistic change made in setPraise.
        Event.Companion.register(fragment, "handlePraise2", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                int videoId = (Integer)map.get("videoId");
                int type = (Integer)map.get("type");
                int num = (Integer)map.get("num");
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).getId() == videoId) {
                        tasks.get(i).setVideo_like_nums(num);
                        tasks.get(i).setIs_like(type);
                    }
                }
                view.notifyDataSetChanged(tasks);
                return null;
            }
        });

        Event.Companion.register(fragment, "comment_task_praise", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                String commentId = (String) map.get("id");
                CommentItemEntity commentItemEntity = (CommentItemEntity) map.get("comment");
                // Ignores events without a comment id or a comment object.
                if (TextUtils.isEmpty(commentId) || commentItemEntity == null) {
                    return null;
                }
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).getId() == commentItemEntity.task_id) {
                        for (int j = 0; j < tasks.get(i).getComment().size(); j++) {
                            if (tasks.get(i).getComment().get(j).id.equals(commentId)) {
                                // Replaces the list entry by position with the emitted object, so
                                // the card shows exactly the comment that was sent.
                                tasks.get(i).getComment().set(j, commentItemEntity);
                            }
                        }
                    }
                }
                view.notifyDataSetChanged(tasks);
                return null;
            }
        });

        Event.Companion.register(fragment, "comment_task_send", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                CommentItemEntity commentItemEntity = (CommentItemEntity) map.get("comment");
                if (commentItemEntity == null) {
                    return null;
                }
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).getId() == commentItemEntity.task_id) {
                        // The new comment goes to the front of the task's comment list, and the
                        // comment count goes up by one for every matching task.
                        tasks.get(i).getComment().add(0, commentItemEntity);
                        tasks.get(i).setVideo_comment_nums(tasks.get(i).getVideo_comment_nums() + 1);
                    }
                }
                view.notifyDataSetChanged(tasks);
                return null;
            }
        });

        Event.Companion.register(fragment, "comment_task_delete", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                CommentItemEntity commentItemEntity = (CommentItemEntity) map.get("comment");
                if (commentItemEntity == null) {
                    return null;
                }
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i).getId() == commentItemEntity.task_id) {
                        for (int j = 0; j < tasks.get(i).getComment().size(); j++) {
                            // Removal is matched by comment id within the task that the comment's
                            // task_id names, and each removal lowers the comment count by one.
                            if (tasks.get(i).getComment().get(j).id.equals(commentItemEntity.id)) {
                                tasks.get(i).getComment().remove(j);
                                tasks.get(i).setVideo_comment_nums(tasks.get(i).getVideo_comment_nums() - 1);
                            }
                        }
                    }
                }
                view.notifyDataSetChanged(tasks);
                return null;
            }
        });

        Event.Companion.register(fragment, "delete_task", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                int taskId = (Integer) map.get("task_id");
                // Only the first task with the id is removed. The view is redrawn only when a
                // match was found.
                for (int i = 0; i < tasks.size(); i++) {
                    if (tasks.get(i) != null
                            && tasks.get(i).getId() == taskId) {
                        tasks.remove(i);
                        view.notifyDataSetChanged(tasks);
                        break;
                    }
                }
                return null;
            }
        });

        Event.Companion.register(fragment, "update_one_task", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ?> map) {
                TaskEntity taskEntity = (TaskEntity) map.get("task");
                if (taskEntity == null) {
                    return null;
                }
                for (int i = 0; i < tasks.size(); i++) {
                    // Swaps in the whole new task object at the first matching position. If no
                    // task matches, nothing is redrawn.
                    if (tasks.get(i) != null && tasks.get(i).getId() == taskEntity.getId()) {
                        tasks.set(i, taskEntity);
                        view.notifyDataSetChanged(tasks);
                        return null;
                    }
                }
                return null;
            }
        });
    }

    @Override
    public void stop() {
        // These seven names match the registrations in start(). An event name added there must be
        // added here too.
        Event.Companion.unregister(fragment, "handleFocus");
        Event.Companion.unregister(fragment, "handlePraise2");
        Event.Companion.unregister(fragment, "comment_task_praise");
        Event.Companion.unregister(fragment, "comment_task_send");
        Event.Companion.unregister(fragment, "comment_task_delete");
        Event.Companion.unregister(fragment, "delete_task");
        Event.Companion.unregister(fragment, "update_one_task");
    }

    @Override
    public void loadMore() {
        // Appends the next page after lastId. An empty page sets hasMore to false but keeps the
        // current list, and the view gets the full accumulated list either way.
        HttpEntityCallback<TaskGroupEntity> callback = new HttpEntityCallback<TaskGroupEntity>(){

            @Override
            public void onSuccess(TaskGroupEntity entity,int id) {
                lastId = entity.getLast_id();
                if (entity.getData().size() > 0) {
                    hasMore = true;
                    tasks.addAll(entity.getData());
                } else {
                    hasMore = false;
                }

                view.showMoreTaskDetailList(hasMore, tasks);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                // On failure the cursor and list are unchanged, so a later loadMore retries the
                // same page.
                view.setLoadMoreCompleteState(false, hasMore);
            }
        };
        if (mode == 0) {
            // Load-more never sends a first id. Only refresh places TaskFragment.first_id at the
            // head.
            TaskModule.searchFilterTasks(sortType, pageSize, lastId, "", callback);
        } else if (mode == TAG_MODE) {
            // The tag listing takes the tag name and the cursor. tagName must be set through
            // setTagName beforehand.
            TaskTagModule.getTagTasks(tagName, "1", lastId, callback);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void pause2() {
        // Passes the current paging flag so the view can show or hide its "no more data" state.
        view.showNoMoreData(hasMore);
    }

    @Override
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void refresh(boolean isRefresh) {
        // isRefresh false is the first or full-page load with its own loading and failure pages.
        // True is a pull-to-refresh that only ends the refresh indicator.
        if(!isRefresh) {
            view.showLoadPage();
        }
        // Resets paging before the request so the first page is fetched, even if the request later
        // fails.
        lastId = "";
        hasMore = false;

        HttpEntityCallback<TaskGroupEntity> callback = new HttpEntityCallback<TaskGroupEntity>(){

            @Override
            public void onSuccess(TaskGroupEntity entity,int id) {
                if (!isRefresh) {
                    view.clearLoading();
                }
                if (entity == null) {
                    return;
                }
                // The first id is used once. It is cleared after any non-null response so the next
                // refresh does not pin the same task again.
                if (useFirstId) TaskFragment.first_id = "";
                lastId = entity.getLast_id();
                if (entity.getData().size() > 0) {
                    hasMore = true;
                    int newItemCount = 0;
                    // The new-item count is computed against the old list before it is replaced.
                    // In TAG_MODE it stays 0.
                    if(mode==0) {
                         newItemCount = countNewItems(entity.getData(), tasks);
                    }
                    tasks = entity.getData();
                    // defaultLocation is false only when sortType equals "距离". A null sortType
                    // counts as true.
                    boolean defaultLocation = sortType==null||!sortType.equals("距离")? true : false;
                    view.showTaskDetailList(hasMore, tasks, newItemCount,defaultLocation);

                } else {
                    hasMore = false;
                    // An empty first page shows the empty page and leaves the old list in the
                    // field.
                    view.showNoDataPage();
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                if(isRefresh){
                    view.setRefreshCompleteState(false, hasMore);
                }else {
                    view.showFailLoadPage();
                }

            }
        };
        if (mode == 0) {
            // With useFirstId, the stored task id goes to the search so that task can be placed in
            // the results. Otherwise an empty id is sent.
            if(useFirstId){
                TaskModule.searchFilterTasks(sortType, pageSize, lastId,TaskFragment.first_id, callback);

            }else {
                TaskModule.searchFilterTasks(sortType, pageSize, lastId, "", callback);
            }
        } else if (mode == TAG_MODE) {
            TaskTagModule.getTagTasks(tagName, "1", lastId, callback);
        }
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Counts how many tasks in the new page were not in the old list. Each new/old pair with equal
     * ids subtracts one from the new page's size. For example, new ids [1,2,3] and old ids [2,3,4]
     * give 3 - 2 = 1. An empty or null old list leaves the full size.
     */
    private int countNewItems(List<TaskEntity> data,List<TaskEntity> oldData) {
        int len = data.size();

        if(data!=null&&data.size()>0) {
            for (int i = 0; i < data.size(); i++) {
                if(oldData!=null&&oldData.size()>0) {
                    for (int j = 0; j < oldData.size(); j++) {
                        if (data.get(i).getId() == oldData.get(j).getId())   len--;
                    }
                }
            }
        }
        return  len;
    }

    @Override
    public void setSortType(String sortType) {
        // Takes effect on the next refresh or loadMore, because the sort key is read only when a
        // request is built.
        this.sortType  = sortType;
    }

}
