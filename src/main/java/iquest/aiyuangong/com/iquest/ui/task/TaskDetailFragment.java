/*
 * Shows one task's detail page: its media, title, reward, deadline countdowns, publisher card or
 * owner statistics, tags, comments, and an action button whose label depends on the viewer's role
 * and attender status. On every resume the task id is read from the router parameters, and
 * refresh() loads the task. showData() then redraws every view from the single taskEntity field.
 * App-wide events for follows, likes and comments change that same entity and call showData()
 * again, and the click handlers send requests whose replies do the same. Skeleton placeholders
 * cover the views from creation until the first full redraw, and both countdown timers are
 * cancelled at the start of each redraw and when the view is destroyed.
 */
package iquest.aiyuangong.com.iquest.ui.task;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpEntityCallback;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.widget.decoration.GridSpacingDecoration;
import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.util.TimeFormatUtils;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.common.widget.tagview.TagListView;
import iquest.aiyuangong.com.common.widget.tagview.TagListView.OnInitTagListener;
import iquest.aiyuangong.com.common.widget.tagview.TagListView.OnTagClickListener;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.adapter.CommentAdapter;
import iquest.aiyuangong.com.iquest.adapter.NineGridAdapter2;
import iquest.aiyuangong.com.iquest.base.video.BaseVideoNetFragment;
import iquest.aiyuangong.com.iquest.data.entity.CommentItemEntity;
import iquest.aiyuangong.com.iquest.data.entity.LikeVideoEntity;
import iquest.aiyuangong.com.iquest.data.entity.TagEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.dialog.ShareActionPopup;
import iquest.aiyuangong.com.iquest.dialog.TaskPopup;
import iquest.aiyuangong.com.iquest.im.module.ImUserModule;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.FriendModule;
import iquest.aiyuangong.com.iquest.module.TaskModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.module.VideoModule;
import iquest.aiyuangong.com.iquest.ui.im.ImConversationActivity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;
import iquest.aiyuangong.com.iquest.utils.PhotoLauncher;
import iquest.aiyuangong.com.iquest.utils.PlatformUmengShare;
import iquest.aiyuangong.com.iquest.utils.PlatformUmengShare.ShareListener;
import iquest.aiyuangong.com.iquest.utils.PlatformUmengShare.ShareParams;
import iquest.aiyuangong.com.iquest.utils.SkeletonHelper;
import iquest.aiyuangong.com.iquest.widget.AvatarLayout;
import iquest.aiyuangong.com.iquest.widget.MySuperPlayerView;
import iquest.aiyuangong.com.iquest.widget.MyTimeCountDown;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail fragment that handles clicks on its own views and like taps from the comment adapter.
 * Video playback setup and startPlay come from the base video fragment.
 */
public class TaskDetailFragment extends BaseVideoNetFragment implements View.OnClickListener, CommentAdapter.CommentListener {
    private TextView share;
    private TextView comment;
    private TextView praise;
    private TextView finish_people;
    private TextView join_people;
    private TextView issued_money;
    private TextView finish_join_people;
    private TextView money_text;
    private LinearLayout bottom_layout;
    private ImageView send_message;
    private TextView join_task;
    private TextView title;
    private TextView reward;
    private TextView content;

    private me.samlss.broccoli.Broccoli mBroccoli;
    private MySuperPlayerView my_superplayerview;
    private ImageView one_pic;
    private RecyclerView comment_recycler;
    private AvatarLayout user_icon;
    private TextView user_title;
    private TagListView label_layout;
    private LinearLayout user_big_layout;
    private LinearLayout user_layout;
    private TextView all_comment_btn;
    private TextView loaction;
    private LinearLayout finish_people_layout;
    private MyTimeCountDown time;
    private LinearLayout time_layout;
    private TextView time_text;
    private LinearLayout time_small_layout;
    private LinearLayout time_small_layout2;
    private TextView day_text;
    private TextView hour_text;
    private TextView minute_text;
    private TextView second_text;
    private TextView task_detail_tv;
    private LinearLayout user_big_layout_bg;
    private LinearLayout my_superplayerview_bg;
    private RecyclerView nine_recycler;
    private iquest.aiyuangong.com.iquest.adapter.NineGridAdapter2 nineRecyclerAdapter;

    /**
     * Id of the task to load, taken from the router parameters. It is kept apart from taskEntity
     * because refresh() clears the entity but still needs the id for the request.
     */
    private int taskId;//任务进来的
    /**
     * The loaded task, which every view is drawn from. It is null from the start of each refresh()
     * until a usable reply arrives. During that time onClick ignores taps and showData draws
     * nothing.
     */
    private TaskEntity taskEntity;
    private CommentAdapter taskCommentAdapter;
    /**
     * The two-column and three-column spacings are kept as fields so that showData can remove
     * these exact instances before adding one, on every redraw.
     */
    private GridSpacingDecoration gridSpacingItemDecoration2;
    private GridSpacingDecoration gridSpacingItemDecoration3;
    /**
     * Both like icons are loaded once and get their bounds in initView, because
     * setCompoundDrawables draws nothing for a drawable whose bounds were never set.
     */
    private Drawable praiseDrawable;
    private Drawable noPraiseDrawable;

    /**
     * Share parameters built by the latest share() call, including the listener that reports the
     * chosen platform.
     */
    private ShareParams webEntity;
    /**
     * The deadline countdown, and the re-apply countdown of the button that may run beside it.
     * showData and onDestroyView cancel both before anything else, so no earlier timer writes the
     * views.
     */
    private CountDownTimer countDownTimer, applyCountDownTimer;

    @Override
    protected String getFragmentSimpleName() {
        return "TaskDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_detail;
    }

    /**
     * Looks up every view, attaches the adapters and click listeners, and registers the five event
     * handlers that onDestroyView unregisters. It must run before any showData call, which uses
     * all of these fields.
     */
    private void initView(View v){
        share  = v.findViewById(R.id.share);
        comment  = v.findViewById(R.id.comment);
        praise  = v.findViewById(R.id.praise);
        finish_people  = v.findViewById(R.id.finish_people);
        join_people  = v.findViewById(R.id.join_people);
        issued_money  = v.findViewById(R.id.issued_money);
        finish_join_people  = v.findViewById(R.id.finish_join_people);
        money_text  = v.findViewById(R.id.money_text);
        bottom_layout  = v.findViewById(R.id.bottom_layout);
        send_message  = v.findViewById(R.id.send_message);
        join_task  = v.findViewById(R.id.join_task);
        title  = v.findViewById(R.id.title);
        reward  = v.findViewById(R.id.reward);
        content  = v.findViewById(R.id.content);
        all_comment_btn  = v.findViewById(R.id.all_comment_btn);
        loaction  = v.findViewById(R.id.loaction);
        user_title  = v.findViewById(R.id.user_title);
        my_superplayerview = v.findViewById(R.id.my_superplayerview);
        one_pic  = v.findViewById(R.id.one_pic);
        user_icon  = v.findViewById(R.id.user_icon);
        label_layout  = v.findViewById(R.id.label_layout);
        user_big_layout  = v.findViewById(R.id.user_big_layout);
        user_layout  = v.findViewById(R.id.user_layout);
        finish_people_layout  = v.findViewById(R.id.finish_people_layout);
        time = (MyTimeCountDown) v.findViewById(R.id.time);
        time_layout = (LinearLayout) v.findViewById(R.id.time_layout);
        time_text = (TextView) v.findViewById(R.id.time_text);
        time_small_layout = (LinearLayout) v.findViewById(R.id.time_small_layout);
        time_small_layout2 = (LinearLayout) v.findViewById(R.id.time_small_layout2);
        day_text = (TextView) v.findViewById(R.id.day_text);
        hour_text = (TextView) v.findViewById(R.id.hour_text);
        minute_text = (TextView) v.findViewById(R.id.minute_text);
        second_text = (TextView) v.findViewById(R.id.second_text);
        task_detail_tv = (TextView) v.findViewById(R.id.task_detail_tv);
        user_big_layout_bg = (LinearLayout) v.findViewById(R.id.user_big_layout_bg);
        my_superplayerview_bg = (LinearLayout) v.findViewById(R.id.my_superplayerview_bg);

        nine_recycler = (RecyclerView) v.findViewById(R.id.nine_recycler);
        // The grid adapter is attached here without a layout manager; showData sets a two-column
        // or three-column manager once it knows how many images there are.
        nineRecyclerAdapter = new NineGridAdapter2(getContext());
        nine_recycler.setAdapter(nineRecyclerAdapter);

        comment_recycler = (RecyclerView) v.findViewById(R.id.comment_recycler);
        // Comments are stacked vertically. Focus is then requested on the list after touch-mode
        // focus is turned off.
        comment_recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        comment_recycler.setFocusableInTouchMode(false);
        comment_recycler.requestFocus();
        taskCommentAdapter = new CommentAdapter(getContext());
        comment_recycler.setAdapter(taskCommentAdapter);
        // The comment adapter reports like taps through praise(), which hands them to
        // setCommentPraise.
        taskCommentAdapter.setListener(this);


        // Every button routes to onClick, which switches on the view id and does nothing until a
        // task has loaded.
        share.setOnClickListener(this);
        comment.setOnClickListener(this);
        praise.setOnClickListener(this);
        send_message.setOnClickListener(this);
        join_task.setOnClickListener(this);
        user_layout.setOnClickListener(this);
        all_comment_btn.setOnClickListener(this);

        // Same 5dp gap for both grids, converted to pixels for the current screen density.
        gridSpacingItemDecoration2 = new GridSpacingDecoration(2, DensityUtil.dp2px(getContext(), 5), false);
        gridSpacingItemDecoration3 = new GridSpacingDecoration(3, DensityUtil.dp2px(getContext(), 5), false);

        // Light icon for a task the viewer has liked, dark icon otherwise; showData picks one on
        // every redraw.
        praiseDrawable = getResources().getDrawable(R.drawable.icon_job_like_light);
        praiseDrawable.setBounds(0, 0, praiseDrawable.getIntrinsicWidth(), praiseDrawable.getIntrinsicHeight());
        noPraiseDrawable = getResources().getDrawable(R.drawable.icon_job_like_dark);
        noPraiseDrawable.setBounds(0, 0, noPraiseDrawable.getIntrinsicWidth(), noPraiseDrawable.getIntrinsicHeight());

        // Each tag cell shows the tag text with a leading "#".
        label_layout.setOnInitTagListener((OnInitTagListener<TagEntity>) (childView, tagData) -> {
            //填写要初始化的标签的IU
            ((TextView) childView.findViewById(R.id.text)).setText("#" + tagData.getTag_contents());
        });
        // A system tag (is_system 1) opens that tag's video list by id and name. Any other tag
        // starts a search on its text in the web search page, marked as coming from tags.
        label_layout.setOnTagClickListener((OnTagClickListener<TagEntity>) (position, tagData) -> {
            if (tagData.getIs_system() == 1) {
                // 是系统标签
                RouteNavigator.openTagVideos("" + tagData.getId(), tagData.getTag_contents(), 1);
            } else {
                // 不是系统标签，按添加时的标签处理
                Map<String, Object> params = new HashMap<>();
                params.put("key", tagData.getTag_contents());
                params.put("from", "tags");
                RouteNavigator.openWeexPage(true, "search/index2.js", params);
            }
        });

        // A follow change made anywhere for this task's publisher: the event's type (1 followed, 0
        // not) is stored on the publisher and the page is redrawn. Events for other users are
        // ignored.
        Event.Companion.register(this, "handleFocus", (subscriber) -> {

            //背景页传递到监听
            String friendId = (String) subscriber.get("friendId");
            int type = (int) subscriber.get("type");
            if (taskEntity != null && taskEntity.getUser() != null && taskEntity.getUser().getId().equals(friendId)) {
                taskEntity.getUser().setIs_follow(type);
                showData();
            }

            return null;
        });
        // A like change for this task, with the new count and state. setPraise emits this with the
        // server's numbers after its request succeeds, so these values replace the local guess
        // made there.
        Event.Companion.register(this, "handlePraise2", (subscriber) -> {

            //背景页传递到监听
            int videoId = (int) subscriber.get("videoId");
            int type = (int) subscriber.get("type");
            int num = (int) subscriber.get("num");
            if (taskEntity != null && taskEntity.getId() == videoId) {
                taskEntity.setVideo_like_nums(num);
                taskEntity.setIs_like(type);
                showData();
            }

            return null;
        });
        // A comment like made anywhere: each comment in this task's list with the same id is
        // replaced by the event's comment object. The redraw happens even when the event belongs
        // to a different task.
        Event.Companion.register(this, "comment_task_praise", (subscriber) -> {

            //某人评论点赞
            String id = (String) subscriber.get("id");
            CommentItemEntity commentItemEntity = (CommentItemEntity) subscriber.get("comment");
            if (!TextUtils.isEmpty(id) && commentItemEntity != null) {
                if (taskEntity != null && taskEntity.getId() == commentItemEntity.task_id) {
                    for (int i = 0; i < taskEntity.getComment().size(); i++) {
                        if (taskEntity.getComment().get(i).id.equals(id)) {
                            taskEntity.getComment().set(i, commentItemEntity);
                        }
                    }
                }
                showData();
            }

            return null;
        });
        // A new comment on this task goes in at index 0, so the newest comment is shown first in
        // the list.
        Event.Companion.register(this, "comment_task_send", (subscriber) -> {

            //给任务评论了
            CommentItemEntity commentItemEntity = (CommentItemEntity) subscriber.get("comment");
            if (commentItemEntity == null) {
                return null;
            }
            if (taskEntity != null && taskEntity.getId() == commentItemEntity.task_id) {
                taskEntity.getComment().add(0, commentItemEntity);
                showData();
            }

            return null;
        });
        // A deleted comment is removed from this task's list by id; any other task's list is left
        // alone, though the page is still redrawn.
        Event.Companion.register(this, "comment_task_delete", (subscriber) -> {

            //删除某个评论
            CommentItemEntity commentItemEntity = (CommentItemEntity) subscriber.get("comment");
            if (commentItemEntity == null) {
                return null;
            }
            if (taskEntity != null && taskEntity.getId() == commentItemEntity.task_id) {
                for (int i = 0; i < taskEntity.getComment().size(); i++) {
                    if (taskEntity.getComment().get(i).id.equals(commentItemEntity.id)) {
                        taskEntity.getComment().remove(i);
                        // After a removal the next element moves into slot i. Stepping back makes
                        // the loop check that slot again. Example: removing b from [a, b, b, c]
                        // removes at i=1, goes back to 0, then checks i=1 again and removes the
                        // second b.
                        i--;
                    }
                }
            }
            showData();

            return null;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout named by getLayoutId(). initView needs those views,
        // initPlayer comes after it, and the skeleton goes on last so it covers views that have no
        // data yet.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initPlayer();
        showBroccoli();

        return view;
    }

    /**
     * Builds a new placeholder set over ten views (title, media background, location, reward,
     * requirement, user card background, focus count, timer, heading and comment button) and shows
     * it until hideBroccoli runs.
     */
    void showBroccoli() {
        mBroccoli = new me.samlss.broccoli.Broccoli();
        mBroccoli.addPlaceholders(
                SkeletonHelper.buildSkeleton(title),
                SkeletonHelper.buildSkeleton(my_superplayerview_bg),
                SkeletonHelper.buildSkeleton(loaction),
                SkeletonHelper.buildSkeleton(reward),
                SkeletonHelper.buildSkeleton(content),
                SkeletonHelper.buildSkeleton(user_big_layout_bg),
                SkeletonHelper.buildSkeleton(join_people),
                SkeletonHelper.buildSkeleton(time_layout),
                SkeletonHelper.buildSkeleton(task_detail_tv),
                SkeletonHelper.buildSkeleton(all_comment_btn)
        );
        mBroccoli.show();
    }

    /**
     * Runs at the end of each full showData. The media and user-card background layouts are only
     * in the placeholder set and are never filled, so they are hidden once real content is drawn.
     */
    private void hideBroccoli() {
        mBroccoli.removeAllPlaceholders();
        my_superplayerview_bg.setVisibility(View.GONE);
        user_big_layout_bg.setVisibility(View.GONE);
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // The id is read again and the task reloaded on every resume, so coming back from pages
        // such as payment, pending or signing shows the current state. With no router parameters
        // there is nothing to show, so the host activity is closed.
        if (getRouter() != null && getRouter().getParams() != null) {
            // Callers pass the id either as text or as a number. Text goes through
            // Integer.valueOf, which throws on non-numeric text. Any other type keeps the previous
            // taskId.
            if (getRouter().getParams().get("id") instanceof String) {
                taskId = Integer.valueOf((String) getRouter().getParams().get("id"));
            } else if (getRouter().getParams().get("id") instanceof Integer) {
                taskId = (Integer) getRouter().getParams().get("id");
            }
            refresh();

        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        if (taskEntity != null) {
            com.baidu.mobstat.StatService.onEventStart(getActivity(), "taskDetailTime", "任务详情页停留时间");
        }
    }

    private void refresh() {
        // Cleared before the request goes out, so taps are ignored and timer-driven redraws draw
        // nothing until the reply arrives.
        taskEntity = null;
        TaskModule.getTaskDetail(taskId, new HttpEntityCallback<TaskEntity>() {
            @Override
            public void onSuccess(TaskEntity taskEntity, int id) {
                // A deleted task is never stored. The toast wording depends on whether the viewer
                // is the publisher, and the page keeps its placeholders. The deleted check only
                // applies while the fragment is attached; when detached, the later showData call
                // returns early anyway.
                if (taskEntity.isIs_delete() && getActivity() != null) { //已删除的任务不展示
                    //来自详情 onSuccess
                    if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getId() != null && taskEntity.getUser() != null && taskEntity.getUser().getId() != null
                            && UserSession.getUserInfo().getId().equals(taskEntity.getUser().getId())) {
                        ToastUtils.showLong(IQuestApplication.getAppContext(), "该任务已被删除");
                    } else {
                        ToastUtils.showLong(IQuestApplication.getAppContext(), "该任务已被发布者删除");
                    }
                    return;
                }

                // The callback parameter has the same name as the field, so the field is assigned
                // through the outer instance.
                TaskDetailFragment.this.taskEntity = taskEntity;
                showData();

                //来自详情 onSuccess
                Map<String, Object> params5 = new HashMap<>();
                params5.put("task", taskEntity);
                // Broadcasts the fresh task so that other screens listening for update_one_task
                // can replace their copy.
                Event.Companion.emit("update_one_task", params5);

                //来自详情 onSuccess
                Map<String, Object> taskIdMap = new HashMap<>();
                // Analytics page-view label in the form "id | name", for example "42 | Logo
                // design".
                taskIdMap.put("taskId", taskId + " | " + taskEntity.getTask_name());
                com.baidu.mobstat.StatService.onEvent(getActivity(), "taskDetailPv_Uv", "每个任务详情的PV UV", 1, taskIdMap);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                // Any failed load closes the page, because there is nothing to draw.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    public void onFragmentPause() {
        // Ends the stay-time analytics event with the same "id | name" label. Nothing is sent
        // while the task is not loaded.
        super.onFragmentPause();
        if (taskEntity != null) {
            Map<String, Object> taskIdMap = new HashMap<>();
            taskIdMap.put("taskId", taskEntity.getId() + " | " + taskEntity.getTask_name());
            com.baidu.mobstat.StatService.onEventEnd(getActivity(), "taskDetailTime", "任务详情页停留时间", taskIdMap);
        }
    }

    /**
     * Sets the action button's label and its enabled or disabled look. A disabled button is also
     * made unclickable, so onClick never gets a tap from it while it shows a waiting or closed
     * state.
     */
    private void setTaskBtn(String text, boolean able) {
        join_task.setText(text);
        if (able) {
            join_task.setBackgroundResource(R.drawable.shape_radius_4dp_solid_20d999);
            join_task.setClickable(true);
        } else {
            join_task.setBackgroundResource(R.drawable.shape_radius_4dp_solid_20d999_percent50);
            join_task.setClickable(false);
        }
    }

    /**
     * 这里是各种判断
     */
    private void showData() {
        // Each redraw may start new timers. Cancelling the old ones first stops an earlier timer
        // from writing to the same views or calling refresh() when it ends.
        quitCountDownTimer();
        // Nothing is drawn once the page has gone, as when the reply comes after the user left.
        if (taskEntity == null || getActivity() == null) {
            return;
        }
        // When the task allows its progress to be viewed, the host must be TaskDetailActivity,
        // since the cast fails otherwise. Its action bar gets a timeline button that opens the
        // progress page for taskId.
        if (taskEntity.isIs_show_detail()) {
            TaskDetailActivity taskDetailActivity = (TaskDetailActivity) getActivity();
            taskDetailActivity.getActionbar().setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params2 = new HashMap<>();
                    params2.put("taskId", taskId);
                    RouteNavigator.openPage("task/progress.js", params2);
                }
            }, getResources().getDrawable(R.drawable.icon_job_time_line));
        }

        // All three media views are hidden first, and at most one is shown again below. Style 3,
        // or a style whose media is missing, leaves all of them hidden.
        my_superplayerview.setVisibility(View.GONE);
        one_pic.setVisibility(View.GONE);
        nine_recycler.setVisibility(View.GONE);

        // Style 1 is video: the player is sized from the video's width and height and plays
        // through startPlay when the user asks for it.
        if (taskEntity.getTask_style() == 1 && taskEntity.getVideo() != null) { //视频
            my_superplayerview.setVisibility(View.VISIBLE);
            my_superplayerview.setVideoHeight(taskEntity.getVideo().getVideo_width(), taskEntity.getVideo().getVideo_height());
            my_superplayerview.setVideoInfo(taskEntity.getVideo().getVideo_url(), taskEntity.getVideo().getVideo_name(), taskEntity.getVideo().getVideo_cover());
            my_superplayerview.setOnItemClickListener(new MySuperPlayerView.OnItemClickListener() {
                @Override
                public void onPlayRequest(SuperPlayerModel superPlayerModel, SuperPlayerGlobalConfig config) {
                    startPlay(superPlayerModel, config, my_superplayerview);
                }
            });
        } else if (taskEntity.getTask_style() == 2 && taskEntity.getImg() != null) { //图片
            // Exactly one image uses the large single-image view. Any other count, including an
            // empty list, goes to the grid, which is then shown with no cells.
            if (taskEntity.getImg().size() == 1) {
                one_pic.setVisibility(View.VISIBLE);
                BitmapUtil.displayImage(getContext(), one_pic, taskEntity.getImg().get(0).getUrl());
                one_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> images = new ArrayList<>();
                        images.add(taskEntity.getImg().get(0).getUrl());
                        gotoPhotoActivity(images, 0);
                    }
                });
            } else {//两张图及四张图换样式
                nine_recycler.setVisibility(View.VISIBLE);

                List<iquest.aiyuangong.com.iquest.adapter.NineGridAdapter2.ImageItem> data = new ArrayList<>();
                for (int i = 0; i < taskEntity.getImg().size(); i++) {
                    iquest.aiyuangong.com.iquest.adapter.NineGridAdapter2.ImageItem imageItem = new iquest.aiyuangong.com.iquest.adapter.NineGridAdapter2.ImageItem();
                    imageItem.setUrl(taskEntity.getImg().get(i).getUrl());
                    data.add(imageItem);
                }

                // RecyclerView keeps every decoration that is added. Removing both before adding
                // one stops each redraw from adding the gap again.
                nine_recycler.removeItemDecoration(gridSpacingItemDecoration2);
                nine_recycler.removeItemDecoration(gridSpacingItemDecoration3);
                // Two or four images are laid out in two columns (one row or a 2x2 square). Three,
                // five or more use three columns.
                if (taskEntity.getImg().size() == 2 || taskEntity.getImg().size() == 4) {
                    nine_recycler.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
                    nine_recycler.addItemDecoration(gridSpacingItemDecoration2);
                } else {
                    nine_recycler.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
                    nine_recycler.addItemDecoration(gridSpacingItemDecoration3);
                }

                nineRecyclerAdapter.setItems(data);

                // The viewer gets every image URL plus the tapped position, so it opens on the
                // image that was tapped and can page to the rest.
                nineRecyclerAdapter.setOnItemClickListener(new NineGridAdapter2.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        ArrayList<String> images = new ArrayList<>();
                        for (int i = 0; i < taskEntity.getImg().size(); i++) {
                            images.add(taskEntity.getImg().get(i).getUrl());
                        }
                        gotoPhotoActivity(images, position);
                    }
                });
            }

        } else if (taskEntity.getTask_style() == 3) {

        }

        // The title is hidden when the task name is empty. Platform tasks (task_user_type 1) get a
        // green bracketed prefix, and otherwise expert-only tasks that have a geek tag get a
        // longer prefix.
        if (!TextUtils.isEmpty(taskEntity.getTask_name())) {
            title.setVisibility(View.VISIBLE);
            if (taskEntity.getTask_user_type() == 1) { //是否平台任务
                SpannableStringBuilder builder = new SpannableStringBuilder("[官方] " + taskEntity.getTask_name());
                ForegroundColorSpan foregroundColorSpanGreen = new ForegroundColorSpan(Color.parseColor("#20D999"));
                ForegroundColorSpan foregroundColorSpanblack = new ForegroundColorSpan(Color.BLACK);
                // The prefix plus a space is 5 characters. Span 0 to 4 colours only the
                // 4-character bracketed label green; from 4 on, the space and the name are black.
                builder.setSpan(foregroundColorSpanGreen, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(foregroundColorSpanblack, 4, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setText(builder);
            } else {
                if (taskEntity.getIs_geek_task() != null && taskEntity.getIs_geek_task().equals("1") && taskEntity.getGeek_tag() != null) {//是否达人专属
                    SpannableStringBuilder builder = new SpannableStringBuilder("[达人专属任务] " + taskEntity.getTask_name());
                    ForegroundColorSpan foregroundColorSpanGreen = new ForegroundColorSpan(Color.parseColor("#20D999"));
                    ForegroundColorSpan foregroundColorSpanblack = new ForegroundColorSpan(Color.BLACK);
                    // This prefix is 8 characters plus a space, so 8 marks where the green part
                    // ends and the black name begins.
                    builder.setSpan(foregroundColorSpanGreen, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(foregroundColorSpanblack, 8, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(builder);
                } else {
                    title.setText(taskEntity.getTask_name());
                }
            }
        } else {
            title.setVisibility(View.GONE);
        }
        // The reward line is shown only when the reward text is present, and is prefixed with its
        // label.
        if (!TextUtils.isEmpty(taskEntity.getSingle_reward())) {
            reward.setVisibility(View.VISIBLE);
            reward.setText("赏金：" + taskEntity.getSingle_reward());
        } else {
            reward.setVisibility(View.GONE);
        }

        // Each value is the time left in milliseconds, from a server time in seconds. For example,
        // an end time 7,200 s after now gives 7,200,000. It stays 0 when the field is empty and
        // goes negative once the time has passed. Only positive values start a timer.
        long task_recruit = 0;
        long task_complete = 0;// 结束时间
        long task_complete2 = 0;// 冻结时间
        if (!TextUtils.isEmpty(taskEntity.getRecruit_end_at())) {
            task_recruit = Integer.valueOf(taskEntity.getRecruit_end_at()) * 1000L - System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(taskEntity.getTask_complete_time())) {
            task_complete = Integer.valueOf(taskEntity.getTask_complete_time()) * 1000L - System.currentTimeMillis();
        }
        if (!TextUtils.isEmpty(taskEntity.getComplete_freeze_time())) {
            task_complete2 = Integer.valueOf(taskEntity.getComplete_freeze_time()) * 1000L - System.currentTimeMillis();
        }

        // The publisher sees only the progress bar for the recruiting period. Everyone else gets
        // the confirmation or completion countdown first, then a status label.
        if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getId() != null && taskEntity.getUser() != null && taskEntity.getUser().getId() != null
                && UserSession.getUserInfo().getId().equals(taskEntity.getUser().getId())) {// 是自己发布的
            time_layout.setVisibility(View.GONE);
            time.setVisibility(View.VISIBLE);

            // Zero when either timestamp is empty, as in the task list.
            long alltime = !TextUtils.isEmpty(taskEntity.getRecruit_end_at()) && !TextUtils.isEmpty(taskEntity.getCreated_at())
                    ? (Integer.valueOf(taskEntity.getRecruit_end_at()) - Integer.valueOf(taskEntity.getCreated_at())) * 1000L : 0;

            // A finished task shows a full bar with the closed label, however much recruiting time
            // is left.
            if (taskEntity != null && taskEntity.getCreator_status() != null && taskEntity.getCreator_status().equals("finish")) {
                time.setProgress(100);
                time.setProgressText("已截止招募");
            } else if (task_recruit > 0) {
                // 进度按倒计时开始时的剩余时间计算
                final long recruitLeft = task_recruit;
                // Ticks once a second until recruiting ends. When it ends, onFinish reloads the
                // task so the labels follow the server's new state.
                countDownTimer = new CountDownTimer(task_recruit, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Percent of the recruiting period already used when the timer started.
                        // Example: alltime 864,000,000 (10 days), recruitLeft 172,800,000 (2 days)
                        // gives 80. An alltime of 0 gives 0.
                        time.setProgress(alltime > 0 ? (int) ((alltime - recruitLeft) * 100 / alltime) : 0);
                        // 3 days is 259,200,000 ms and 1 hour is 3,600,000 ms, both within int
                        // range. Above 3 days the label counts days, above 1 hour it counts hours,
                        // and below that it counts minutes.
                        if (millisUntilFinished > (3 * 24 * 3600 * 1000)) { //大于3天 显示天数
                            time.setProgressText("剩余时间：" + TimeFormatUtils.getDays(millisUntilFinished) + "天");
                        } else if (millisUntilFinished > (3600 * 1000)) { // 大于1小时但小于3天 显示小时
                            time.setProgressText("剩余时间：" + TimeFormatUtils.getHours(millisUntilFinished) + "小时");
                        } else { // 小于1小时 显示分钟
                            time.setProgressText("剩余时间：" + TimeFormatUtils.getMinutes(millisUntilFinished) + "分钟");
                        }
                    }

                    @Override
                    public void onFinish() {
                        refresh();
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                };
                countDownTimer.start();

            } else {
                time.setProgress(100);
                time.setProgressText("已截止招募");
            }
        } else {
            // For viewers the confirmation deadline (the freeze time) comes first. If it has
            // passed, the completion deadline is used. If both have passed, the attender status
            // and recruiting time pick the label.
            if (task_complete2 > 0) {
                time_layout.setVisibility(View.VISIBLE);
                time_text.setText("剩余确认时间:");
                time.setVisibility(View.GONE);
                // The confirmation countdown always uses the hours, minutes and seconds row and
                // keeps the day row hidden.
                countDownTimer = new CountDownTimer(task_complete2, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        time_small_layout2.setVisibility(View.GONE);
                        time_small_layout.setVisibility(View.VISIBLE);
                        hour_text.setText(TimeFormatUtils.getHourPart(millisUntilFinished));
                        minute_text.setText(TimeFormatUtils.getMinutePart(millisUntilFinished));
                        second_text.setText(TimeFormatUtils.getSecondPart(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        refresh();
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                };
                countDownTimer.start();
            } else {
                if (task_complete > 0) {
                    time_layout.setVisibility(View.VISIBLE);
                    time_text.setText("剩余完成时间:");
                    time.setVisibility(View.GONE);
                    countDownTimer = new CountDownTimer(task_complete, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // 4 days is 345,600,000 ms. Above that only the day count is shown,
                            // and below it the hours, minutes and seconds row takes its place.
                            if (millisUntilFinished > 4 * 24 * 3600 * 1000) { // 大于4天 显示天数
                                time_small_layout2.setVisibility(View.VISIBLE);
                                time_small_layout.setVisibility(View.GONE);
                                day_text.setText(TimeFormatUtils.getDays(millisUntilFinished));
                            } else {
                                time_small_layout2.setVisibility(View.GONE);
                                time_small_layout.setVisibility(View.VISIBLE);
                                hour_text.setText(TimeFormatUtils.getHourPart(millisUntilFinished));
                                minute_text.setText(TimeFormatUtils.getMinutePart(millisUntilFinished));
                                second_text.setText(TimeFormatUtils.getSecondPart(millisUntilFinished));
                            }
                        }

                        @Override
                        public void onFinish() {
                            refresh();
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    };
                    countDownTimer.start();
                } else {
                    // With no running deadline, a completed or finished attendance shows a full
                    // "completed" bar, and a closed recruitment shows a full "closed" bar.
                    // Otherwise the recruiting progress runs while time is left, and the page
                    // falls back to closed.
                    if (taskEntity != null && taskEntity.getAttender_status() != null && (taskEntity.getAttender_status().equals("task_complete")
                            || taskEntity.getAttender_status().equals("finish"))) {
                        time_layout.setVisibility(View.GONE);
                        time.setVisibility(View.VISIBLE);
                        time.setProgress(100);
                        time.setProgressText("已完成");
                    } else if (taskEntity != null && taskEntity.getAttender_status() != null && taskEntity.getAttender_status().equals("task_recruit_complete")) {
                        time_layout.setVisibility(View.GONE);
                        time.setVisibility(View.VISIBLE);
                        time.setProgress(100);
                        time.setProgressText("已截止招募");
                    } else if (task_recruit > 0) {
                        time_layout.setVisibility(View.GONE);
                        time.setVisibility(View.VISIBLE);

                        // recruit_end_at is non-empty here, because task_recruit can only be
                        // positive when that field was parsed. An empty creation time gives a base
                        // of 0, and with it a progress of 0.
                        long alltime = !TextUtils.isEmpty(taskEntity.getCreated_at())
                                ? (Integer.valueOf(taskEntity.getRecruit_end_at()) - Integer.valueOf(taskEntity.getCreated_at())) * 1000L : 0;
                        // 进度按倒计时开始时的剩余时间计算
                        final long recruitLeft = task_recruit;
                        countDownTimer = new CountDownTimer(task_recruit, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Same percentage as the publisher's bar: taken once from the time
                                // left when the timer started, so it does not move during one
                                // countdown.
                                time.setProgress(alltime > 0 ? (int) ((alltime - recruitLeft) * 100 / alltime) : 0);
                                if (millisUntilFinished > (3 * 24 * 3600 * 1000)) { //大于3天 显示天数
                                    time.setProgressText("剩余时间：" + TimeFormatUtils.getDays(millisUntilFinished) + "天");
                                } else if (millisUntilFinished > (3600 * 1000)) { // 大于1小时但小于3天 显示小时
                                    time.setProgressText("剩余时间：" + TimeFormatUtils.getHours(millisUntilFinished) + "小时");
                                } else { // 小于1小时 显示分钟
                                    time.setProgressText("剩余时间：" + TimeFormatUtils.getMinutes(millisUntilFinished) + "分钟");
                                }
                            }

                            @Override
                            public void onFinish() {
                                refresh();
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                        };
                        countDownTimer.start();
                    } else {
                        time_layout.setVisibility(View.GONE);
                        time.setVisibility(View.VISIBLE);
                        time.setProgress(100);
                        time.setProgressText("已截止招募");
                    }
                }
            }
        }


        // The requirement text is shown only when present, and its view is hidden otherwise.
        if (!TextUtils.isEmpty(taskEntity.getTask_required())) {
            content.setVisibility(View.VISIBLE);
            content.setText(taskEntity.getTask_required());

        } else {
            content.setVisibility(View.GONE);
        }

        if (taskEntity.getTag_list() != null && taskEntity.getTag_list().size() > 0) {
            label_layout.setVisibility(View.VISIBLE);
            // The tag cell layout is set before the tags, because each cell is built from it and
            // filled by the listener set in initView.
            label_layout.setTagLayout(R.layout.item_video_tag3);
            label_layout.setTags(taskEntity.getTag_list());
        } else {
            label_layout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(taskEntity.getAddress())) {
            loaction.setVisibility(View.VISIBLE);
            loaction.setText(taskEntity.getAddress());
        } else {
            loaction.setVisibility(View.GONE);
        }

        // The count of people following the task is always shown, even when zero.
        join_people.setText(taskEntity.getVideo_focus_nums() + "人正在关注");

        // The publisher sees the reward statistics panel instead of the publisher card, and
        // everyone else sees the card.
        if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getId() != null && taskEntity.getUser() != null && taskEntity.getUser().getId() != null
                && UserSession.getUserInfo().getId().equals(taskEntity.getUser().getId())) {// 是自己发布的
            user_big_layout.setVisibility(View.GONE);
            finish_people_layout.setVisibility(View.VISIBLE);

            // Total and paid-out amounts are the per-person reward times the number of places or
            // of finishers, rounded half up to two decimals and printed as a double. For example,
            // 1.5 × 3 places gives 4.5, shown as "4.5" without a trailing zero.
            money_text.setText("总赏金：" + new BigDecimal(taskEntity.getSingle_reward_format() * taskEntity.getUser_nums()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
            issued_money.setText("已发放" + new BigDecimal(taskEntity.getSingle_reward_format() * taskEntity.getFinish_nums()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "元");
            finish_join_people.setText("参与人数：" + taskEntity.getHas_nums() + "人");
            finish_people.setText("已完成" + taskEntity.getFinish_nums() + "人");
        } else {
            user_big_layout.setVisibility(View.VISIBLE);
            finish_people_layout.setVisibility(View.GONE);

            // The avatar is drawn with the publisher's expert flag. The name is written only when
            // it is not null, so a null name leaves the view's earlier text.
            if (taskEntity.getUser() != null) {
                UserInfoEntity userInfoEntity = taskEntity.getUser();
                user_icon.setAvatar(userInfoEntity.getAvatar(), userInfoEntity.getIs_geek());
                if (userInfoEntity.getName() != null) {
                    user_title.setText(userInfoEntity.getName());
                }
            }
        }

        // The inline list shows the comments carried by the task. The counts below come from
        // video_comment_nums, which can be larger than this list.
        if (taskEntity.getComment() != null && taskEntity.getComment().size() > 0) {
            comment_recycler.setVisibility(View.VISIBLE);
            taskCommentAdapter.setComments(taskEntity.getComment());
        } else {
            comment_recycler.setVisibility(View.GONE);
        }

        all_comment_btn.setText("展开" + taskEntity.getVideo_comment_nums() + "条评论");

        // Counters cap at 99: 150 comments show "99+", while 99 shows the exact number.
        if (taskEntity.getVideo_comment_nums() > 99) {
            comment.setText("评论(99+)");
        } else {
            comment.setText("评论(" + taskEntity.getVideo_comment_nums() + ")");
        }

        if (taskEntity.getVideo_like_nums() > 99) {
            praise.setText("赞(99+)");
        } else {
            praise.setText("赞(" + taskEntity.getVideo_like_nums() + ")");
        }

        // Bounds for both icons were set in initView, which setCompoundDrawables needs.
        if (taskEntity.getIs_like()) {
            praise.setCompoundDrawables(null, praiseDrawable, null, null);
        } else {
            praise.setCompoundDrawables(null, noPraiseDrawable, null, null);
        }

        bottom_layout.setVisibility(View.VISIBLE);
        if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getId() != null && taskEntity.getUser() != null && taskEntity.getUser().getId() != null
                && UserSession.getUserInfo().getId().equals(taskEntity.getUser().getId())) {// 是自己发布的
            // Publisher button: unpaid opens payment, processing shows the number of items to
            // handle, and finished is disabled. Any other creator status leaves the button's
            // previous label.
            if (taskEntity.getCreator_status().equals("not_pay")) { // 待支付
                setTaskBtn("待支付", true);
            } else if (taskEntity.getCreator_status().equals("processing")) { // 待处理
                setTaskBtn("待处理" + "(" + taskEntity.getTo_do_count() + ")", true);
            } else if (taskEntity.getCreator_status().equals("finish")) {
                setTaskBtn("任务已结束", false);
            }
        } else {
            // The attender states apply only when the task names its publisher, the viewer's
            // status is known, a user is signed in and that user is not the publisher. Otherwise
            // the plain apply button is shown.
            if (!TextUtils.isEmpty(taskEntity.getUser_id()) && taskEntity.getUser_name() != null && !TextUtils.isEmpty(taskEntity.getAttender_status()) &&
                    UserSession.getUserInfo() != null
                    && !taskEntity.getUser_id().equals(UserSession.getUserInfo().getId())) { // 肯定不是自己了

                // Only these three task statuses use the attender status. Every other task status
                // shows a disabled "closed" button.
                if (taskEntity.getTask_status() == TaskEntity.TASK_STATUS_CONTINUE || taskEntity.getTask_status() == TaskEntity.TASK_STATUS_EXPIRED || taskEntity.getTask_status() == TaskEntity.TASK_STATUS_FINISH) {// status 可以申请

                    if (taskEntity.getAttender_status().equals("idle")) { //闲置
                        setTaskBtn("申请任务", true);
                    } else if (taskEntity.getAttender_status().equals("apply") && System.currentTimeMillis() / 1000 - taskEntity.getLastApplyTime() > 60 * 60) { //申请中
                        setTaskBtn("再次申请", true);
                    } else if (taskEntity.getAttender_status().equals("apply") && System.currentTimeMillis() / 1000 - taskEntity.getLastApplyTime() < 60 * 60
                            && System.currentTimeMillis() / 1000 - taskEntity.getLastApplyTime() >= 0) { //申请中
                        // Milliseconds left in the cooldown. For example, an application 1,200 s
                        // ago gives |1,200,000 − 3,600,000| = 2,400,000 ms, or 40 minutes.
                        long miseconds = Math.abs(System.currentTimeMillis() - taskEntity.getLastApplyTime() * 1000 - 60 * 60 * 1000);
                        applyCountDownTimer = new CountDownTimer(miseconds, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                setTaskBtn("再次申请(" + TimeFormatUtils.formatCountdown(millisUntilFinished) + ")", false);
                            }

                            @Override
                            public void onFinish() {
                                // Moving the apply time back 10 s makes the elapsed time strictly
                                // greater than 3,600 s. The redraw then takes the enabled re-apply
                                // branch instead of the cooldown branch again.
                                taskEntity.setLastApplyTime(taskEntity.getLastApplyTime() - 10);
                                showData();
                            }
                        };
                        applyCountDownTimer.start();
                    } else if (taskEntity.getAttender_status().equals("need_proof")) { //提交完成申请
                        setTaskBtn("申请完成", true);
                    } else if (taskEntity.getAttender_status().equals("processing")) { //提交完成申请
                        setTaskBtn("申请完成", true);
                    } else if (taskEntity.getAttender_status().equals("proof_need_comfirm")) { //提交完成凭证申请
                        setTaskBtn("待对方确认完成", false);
                    } else if (taskEntity.getAttender_status().equals("finish_need_comfirm")) { //提交完成申请
                        setTaskBtn("待对方确认完成", false);
                    } else if (taskEntity.getAttender_status().equals("finish")) {
                        // A finished attendance asks for a review. Once reviewed, the user may
                        // apply again.
                        setTaskBtn("给个好评呗", true);
                    } else if (taskEntity.getAttender_status().equals("user_evaluate") || taskEntity.getAttender_status().equals("evaluate")) {
                        setTaskBtn("再次申请", true);
                    } else if (taskEntity.getAttender_status().equals("invite") || taskEntity.getAttender_status().equals("invite_sign")) { //接受邀请
                        setTaskBtn("接受任务邀请", true);
                    } else if (taskEntity.getAttender_status().equals("need_sign")) { //需要签约
                        setTaskBtn("完成签约", true);
                    } else if (taskEntity.getAttender_status().equals("apply_complate")) {
                        setTaskBtn("任务参加名额已满", false);
                    } else if (taskEntity.getAttender_status().equals("task_complete")) {
                        setTaskBtn("任务已完成", false);
                    } else if (taskEntity.getAttender_status().equals("task_recruit_complete")) { //已截止招募
                        setTaskBtn("已截止招募", false);
                    }
                } else {
                    setTaskBtn("已截止招募", false);
                }
            } else { //申请任务
                setTaskBtn("申请任务", true);
            }
        }

        // The placeholders are removed only after a full redraw. The early return at the top
        // leaves them in place.
        hideBroccoli();

    }


    @Override
    public void onDestroyView() {
        // Cancels both timers so that none calls refresh() or writes to views after they are gone,
        // and unregisters the five handlers that initView registers each time the view is created.
        super.onDestroyView();
        quitCountDownTimer();
        Event.Companion.unregister(this, "handleFocus");
        Event.Companion.unregister(this, "handlePraise2");
        Event.Companion.unregister(this, "comment_task_praise");
        Event.Companion.unregister(this, "comment_task_send");
        Event.Companion.unregister(this, "comment_task_delete");
    }

    /**
     * Cancels both timers and clears their fields, so a new redraw starts from no running timer.
     * It is safe to call when neither timer exists.
     */
    private void quitCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (applyCountDownTimer != null) {
            applyCountDownTimer.cancel();
            applyCountDownTimer = null;
        }
    }

    /**
     * Tapping a comment row does nothing on this page; only like taps are handled.
     */
    @Override
    public void onItemClick(CommentItemEntity comment) {

    }

    @Override
    public void praise(CommentItemEntity comment) {
        setCommentPraise(comment);
    }

    public void setCommentPraise(final CommentItemEntity comment) {
        // Liking a comment needs a complete profile; otherwise the login page opens and no request
        // is sent.
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
            return;
        }

        if (comment == null) {
            return;
        }

        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("comment_id", comment.id);
        // Type 1 likes the comment when is_like is "0", and any other value sends 0 to remove the
        // like.
        if (comment.is_like.equals("0")) {
            params.put("type", Integer.valueOf(1));
        } else {
            params.put("type", Integer.valueOf(0));
        }
        IQuestApplication.getHttpRequest().sendPostJsonRequest("https://www.taskapp.example/api/v2/video/commentLike", null, params, false, HttpCallbackUtil.wrap(new HttpEntityCallback() {

            @Override
            public void onSuccess(Object o, int id) {
                if (taskEntity != null && taskEntity.getId() == comment.task_id) {
                    for (int i = 0; i < taskEntity.getComment().size(); i++) {
                        if (taskEntity.getComment().get(i).id == comment.id) {
                            // The new count comes from the comment passed in. When it was liked,
                            // "5" becomes "4" and is_like becomes "0"; otherwise "5" becomes "6"
                            // and is_like becomes "1". parseInt throws on non-numeric counts.
                            taskEntity.getComment().get(i).comment_like_nums =
                                    String.valueOf(comment.is_like.equals("1") ? Integer.parseInt(comment.comment_like_nums) - 1 : Integer.parseInt(comment.comment_like_nums) + 1);
                            taskEntity.getComment().get(i).is_like = comment.is_like.equals("1") ? "0" : "1";
                        }
                    }
                }
                showData();
                Map<String, Object> params2 = new HashMap<>();
                params2.put("id", comment.id);
                params2.put("comment", comment);
                // Broadcasts the change with the comment's id, so other pages and this page's
                // comment_task_praise handler can update their copies.
                Event.Companion.emit("comment_task_praise", params2);

            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }

        }));
    }


    /**
     * Likes or unlikes the task. The count and state are flipped locally right away, and after the
     * request succeeds the server's numbers are broadcast as handlePraise2, which replaces the
     * local guess.
     */
    public void setPraise(final TaskEntity taskEntity) {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
            return;
        }

        if (taskEntity == null) {
            return;
        }

        // The id is captured before the request for the local update below. The parameter has the
        // same name as the field, and onClick passes the field itself.
        final int videoId = taskEntity.getId();

        VideoModule.setVideoLikeV2(videoId, !taskEntity.getIs_like(), new HttpEntityCallback<LikeVideoEntity>() {
            @Override
            public void onSuccess(LikeVideoEntity likeVideoEntity, int id) {
                if (likeVideoEntity != null) {
                    Map<String, Object> params2 = new HashMap<>();
                    params2.put("videoId", taskEntity.getId());
                    params2.put("num", likeVideoEntity.getVideo_like_nums());
                    params2.put("type", likeVideoEntity.getIs_like());
                    Event.Companion.emit("handlePraise2", params2);
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
            }
        });


        if (taskEntity != null && taskEntity.getId() == videoId) {
            // Optimistic flip: liked with 10 likes becomes 9 and not liked, and not liked with 10
            // becomes 11 and liked. setIs_like takes 1 or 0 while getIs_like returns a boolean.
            taskEntity.setVideo_like_nums(taskEntity.getIs_like() ? taskEntity.getVideo_like_nums() - 1 : taskEntity.getVideo_like_nums() + 1);
            taskEntity.setIs_like(!taskEntity.getIs_like() ? 1 : 0);
            showData();
        }
    }

    /**
     * Follows or unfollows the publisher. is_follow 1 means following, so the request unfollows;
     * any other value follows. After success, handleFocus is emitted with type 1 or 0, so this
     * page and others update the follow state.
     */
    public void gotoFollow(TaskEntity taskEntity) {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
            return;
        }

        if (taskEntity != null && taskEntity.getUser() != null) {

            boolean isFollow = true;
            if (taskEntity.getUser().getIs_follow() != 0) {
                if (taskEntity.getUser().getIs_follow() == 1) {
                    isFollow = false;
                }
            }

            final boolean finalIsFollow = isFollow;
            FriendModule.changeFriend(taskEntity.getUser().getId(), isFollow, new HttpEntityCallback<String>() {

                @Override
                public void onSuccess(String s, int id) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("friendId", taskEntity.getUser().getId());
                    if (finalIsFollow) {
                        params.put("type", 1);
                    } else {
                        params.put("type", 0);
                    }
                    Event.Companion.emit("handleFocus", params);
                }

                @Override
                public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                }
            });
        }
    }

    /**
     * Opens the photo viewer on the URL at index within the given list.
     */
    public void gotoPhotoActivity(ArrayList<String> urls, int index) {
        PhotoLauncher.openPhotoViewer(index, urls);
    }

    /**
     * Shares the task. It needs a signed-in, complete profile and a task that carries its
     * publisher, and it refuses unpaid or just-ordered tasks with a toast.
     */
    public void share(TaskEntity task) {
        // 判断是否登录
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
            return;
        }
        if (task == null || task.getUser() == null) {
            return;
        }

        if (task.getTask_status() == TaskEntity.TASK_NO_PAY || task.getTask_status() == TaskEntity.TASK_CREATED_ORDER) {
            ToastUtils.showShort(IQuestApplication.getAppContext(), "发布中的任务不能被分享");
            return;
        }

        webEntity = new ShareParams();
        // A private task still gets full share parameters, but they carry this message for the
        // share helper.
        if (task.getIs_public() != 1) {
            webEntity.errorMessage = "这是私密任务，不可以分享给好友哦";
        }
        webEntity.activity = (BaseActivity) getActivity();
        // The share describe text is used as the title and the share title as the description.
        webEntity.title = task.getShare_describe();
        webEntity.description = task.getShare_title();
        // The preview image is the video cover for video tasks or the first image for image tasks;
        // any other case has none.
        if (task.getTask_style() == 1) {
            webEntity.imageUrl = task.getVideo().getVideo_cover();
        } else if (task.getTask_style() == 2 && task.getImg() != null && task.getImg().size() > 0) {
            webEntity.imageUrl = task.getImg().get(0).getUrl();
        }
        webEntity.shareUrl = task.getWeb_url();
        webEntity.videoUrl = task.getVideo_url();

        //avatar
        webEntity.coverUrl = task.getUser().getAvatar();
        webEntity.taskId = task.getId();
        webEntity.incomeAccount = task.getUser().getIshouru_id();
        webEntity.taskTitle = "task";
        webEntity.reportObjectId = task.getUser_id();
        webEntity.reportObjectType = "2";
        webEntity.reportReasonId = task.getId();
        // When the user picks a platform, the share is recorded on the server and the local share
        // count goes up by one, followed by a redraw.
        webEntity.listener = new ShareListener() {

            @Override
            public void onStartPlatform(int platform) {
                super.onStartPlatform(platform);

                VideoModule.shareTask(task.getId(), platform, new HttpEntityCallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        if (task != null && task.getId() == task.getId()) {
                            task.setVideo_share_nums(task.getVideo_share_nums() + 1);
                            showData();
                        }
                    }

                    @Override
                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                    }
                });

            }
        };

        // The publisher's share sheet offers delete, with type 2, when the server allows deletion,
        // and plain sharing otherwise. Every other viewer gets a report option, with the
        // publisher's user id and task id as the report target.
        if (UserSession.getUserInfo() != null && task.getUser() != null && ((UserSession.getUserInfo().getId().equals(task.getUser_id())))) {
            if (task.isIs_can_delete()) {
                PlatformUmengShare.shareWithOptionsAndType(webEntity, ShareActionPopup.SHARE_OPTIONS, new String[]{"delete"}, 2);
            } else {
                PlatformUmengShare.shareWithOptions(webEntity, ShareActionPopup.SHARE_OPTIONS, null);
            }
        } else { // 加入举报列表
            PlatformUmengShare.shareWithOptions(webEntity, ShareActionPopup.SHARE_OPTIONS, new String[]{"report"});
        }
    }

    /**
     * Sends the action that matches the viewer's current attender status through TaskModule. On
     * success the status in the callback is the one before the action, and it picks the popup
     * text, the local status change and whether to reload.
     */
    public void joinTask(TaskEntity taskEntity) {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
            return;
        }
        TaskModule.applyForTask(taskEntity, getActivity(), new TaskModule.TaskCallback() {
            @Override
            public void onTaskSuccess(TaskEntity taskEntity, Object rtData, String status) {
                // A completion request was sent. The status becomes waiting for confirmation, and
                // then the task is reloaded from the server.
                if (taskEntity.getAttender_status().equals("processing")) { //提交完成凭证申请-完成发布
                    new TaskPopup(getActivity()).showTask("您已提交完成申请，请等待对方确认", "您可在消息里与对方继续沟通：保持良好沟通有助于 更好的完成任务哦～");
                    taskEntity.setAttender_status("finish_need_comfirm");
                    refresh();
                } else if (taskEntity.getAttender_status().equals("idle")) { //申请任务-完成发布
                    new TaskPopup(getActivity()).showTask("您已成功申请任务，请等待对方确认", "您可在消息里与对方继续沟通：保持良好沟通有助于 更好的完成任务哦～");
                    taskEntity.setAttender_status("apply");
                    // The apply time is stored in seconds, which the cooldown check in showData
                    // compares with the current time.
                    taskEntity.setLastApplyTime(System.currentTimeMillis() / 1000);
                    refresh();
                } else if (taskEntity.getAttender_status().equals("apply")) { //再次申请任务
                    new TaskPopup(getActivity()).showTask("您已成功申请任务，请等待对方确认", "您可在消息里与对方继续沟通：保持良好沟通有助于 更好的完成任务哦～");
                } else if (taskEntity.getAttender_status().equals("user_evaluate") || taskEntity.getAttender_status().equals("evaluate")) { //任务完成 给好评-成功申请
                    new TaskPopup(getActivity()).showTask("您已成功申请任务，请等待对方确认", "您可在消息里与对方继续沟通：保持良好沟通有助于 更好的完成任务哦～");
                } else if (taskEntity.getAttender_status().equals("need_proof")) { //申请需要凭证
                    new TaskPopup(getActivity()).showTask("成功上传凭证申请，请等待对方确认", "您可在消息里与对方继续沟通：保持良好沟通有助于 更好的完成任务哦～");
                    taskEntity.setAttender_status("proof_need_comfirm");
                    refresh();
                } else if (taskEntity.getAttender_status().equals("invite") || taskEntity.getAttender_status().equals("invite_sign")) { //接受邀请，参加任务
                    // An invitation that needs signing opens the signing page without reloading
                    // here. The next resume reloads the task when the user returns.
                    if (taskEntity.getIs_need_sign()) { //需要去签约页
                        RouteNavigator.openTaskSign(taskEntity.getId());
                    } else {
                        refresh();
                        new TaskPopup(getActivity()).showTask("您已成功参加任务！", "您可在消息里与对方继续沟通：保持良好沟通有助于 更好的完成任务哦～");
                    }
                }
            }

            @Override
            public void onTaskFail(TaskEntity taskEntity, String status) {

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a task has loaded, and again while refresh() is waiting for a
        // reply.
        if (taskEntity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.all_comment_btn:
            case R.id.comment:
                // The comment button opens the comment list with the keyboard up; the show-all
                // button opens it without.
                gotoCommentList(taskEntity, v.getId() == R.id.comment ? true : false);
                break;

            case R.id.praise:
                setPraise(taskEntity);
                break;

            case R.id.share:
                share(taskEntity);
                break;


            case R.id.send_message:
                // Opens a private chat with the publisher. The static state fields tell the
                // conversation page which task the chat came from, and the tap is counted in
                // analytics with an "id | name" label.
                RongIMModule.openPrivateChat(IQuestApplication.getResumedActivity(), taskEntity.getUser_id(), taskEntity.getUser_name());
                Map<String, Object> params;
                ImConversationActivity.stateType = 1;
                ImConversationActivity.stateTaskId = taskEntity.getId();
                params = new HashMap<>();
                params.put("taskId", taskEntity.getId() + " | " + taskEntity.getTask_name());
                com.baidu.mobstat.StatService.onEvent(getActivity(), "taskDetailImClickCount", "任务详情页私聊点击次数", 1, params);
                break;
            case R.id.join_task:
                // Only a first application (status idle) is counted as an apply click in
                // analytics.
                if (taskEntity != null && taskEntity.getAttender_status() != null && taskEntity.getAttender_status().equals("idle")) { //申请任务-完成发布
                    params = new HashMap<>();
                    params.put("taskId", taskEntity.getId() + "");
                    com.baidu.mobstat.StatService.onEvent(getActivity(), "taskDetailApplyCount", "任务详情页申请次数", 1, params);
                }
                // The publisher's button leads to the payment page when the task is unpaid and to
                // the pending-items page otherwise. Every other viewer goes through joinTask.
                if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getId() != null && taskEntity != null && taskEntity.getUser() != null &&
                        taskEntity.getUser().getId() != null && UserSession.getUserInfo().getId().equals(taskEntity.getUser().getId())) { //点了待处理，跳去待处理页面/
                    if (taskEntity != null) {
                        if (taskEntity.getTask_status() == TaskEntity.TASK_NO_PAY) { //点了待支付，跳去待支付页面/
                            Map<String, Object> params2 = new HashMap<>();
                            params2.put("taskId", taskEntity.getId());
                            params2.put("from", "unpay");
                            RouteNavigator.openPage("pay/index.js", params2);
                        } else {
                            Map<String, Object> params2 = new HashMap<>();
                            params2.put("task_id", taskEntity.getId());
                            RouteNavigator.openPage("task/pending.js", params2);
                        }
                    }
                } else {
                    joinTask(taskEntity);
                }
                break;

            case R.id.user_layout:
                // Opens the publisher's profile by user id.
                gotoUserPage(taskEntity.getUser_id());
                break;
        }
    }

    /**
     * Opens a user's profile page. It needs a complete profile and skips system users, who have no
     * page.
     */
    @Override
    public void gotoUserPage(String userId) {
        if (!UserSession.isProfileComplete()) {
            RouteNavigator.openLogin();
            return;
        }
        if (ImUserModule.isSystemUser(userId)) {
            return;
        }
        RouteNavigator.openUserPage(userId);
    }

    public void gotoCommentList(TaskEntity taskEntity, boolean showKeyboard) {
        // Comments are allowed only when can_comment is 1. Otherwise a toast says the publisher
        // turned comments off.
        if (taskEntity.getCan_comment() == 1) {
            RouteNavigator.openTaskComments(taskEntity.getId(), showKeyboard);
        } else {
            ToastUtils.showShort(IQuestApplication.getAppContext(), "发布者已将此任务设置为不可评论");
        }
    }


    /**
     * Plays the task video through the base fragment's player handling; showData calls it when the
     * player view asks to play.
     */
    @Override
    public void startPlay(SuperPlayerModel superPlayerModel, SuperPlayerGlobalConfig config, MySuperPlayerView playerView) {
        super.startPlay(superPlayerModel, config, playerView);
    }

}
