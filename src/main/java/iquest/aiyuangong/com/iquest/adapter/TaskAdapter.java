/*
 * Backs a RecyclerView that shows a list of tasks with one footer row after them. setTasks copies
 * the given list and refreshes the view. getItemCount adds the footer slot and caches the total,
 * and getItemViewType compares positions against that cached total. bindItem fills each task row
 * with its media, poster, recruiting countdown, title, reward, join button and tags, and wires
 * taps either to inline listeners or, through view tags, to this adapter's onClick. Both routes
 * forward to a TaskActionListener registered with setListener, and each row keeps its own
 * CountDownTimer in its holder, which is cancelled whenever the row is rebound.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.widget.adapter.BaseClickAdapter;
import iquest.aiyuangong.com.common.util.TimeFormatUtils;
import iquest.aiyuangong.com.common.widget.tagview.TagListView;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.CommentItemEntity;
import iquest.aiyuangong.com.iquest.data.entity.TagEntity;
import iquest.aiyuangong.com.iquest.data.entity.TaskEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.ui.main.task.TaskFragment;
import iquest.aiyuangong.com.iquest.widget.AvatarLayout;
import iquest.aiyuangong.com.iquest.widget.MySuperPlayerView;
import iquest.aiyuangong.com.iquest.widget.MyTimeCountDown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Task-list adapter whose rows hand every user action to a TaskActionListener rather than acting
 * on it directly; the rows also log Baidu StatService events and record shown task ids in
 * TaskFragment.taskIds.
 */
public class TaskAdapter extends BaseClickAdapter {

    /**
     * Adapter-owned copy of the tasks; setTasks replaces its contents and never swaps the
     * reference, so it is never null.
     */
    private List<TaskEntity> tasks = new ArrayList<>();
    /**
     * Total rows including the footer, written by getItemCount and read by getItemViewType, so the
     * view type is only correct once getItemCount has run for the current data.
     */
    protected int itemCount;
    private int VIEW_TYPE_TASK = 0;
    private int VIEW_TYPE_FOOTER = 1;
    private TaskActionListener listener;
    /**
     * When true, rows show the tag strip and hide the address; when false, the reverse. It is read
     * at bind time, so a change shows only on rows bound afterwards.
     */
    private boolean compact = true;
    /**
     * Read only when the footer is bound: lastTextView is shown if this is true, so flipping it
     * needs a rebind of the footer to appear.
     */
    public boolean footerShown = false;

    public TaskAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Reserves one extra slot for the footer, but only when there is at least one task; e.g. 5
        // tasks give 6 rows (positions 0–4 tasks, 5 footer), while a null or empty list gives 0
        // and no footer.
        itemCount = tasks != null && tasks.size() > 0 ? tasks.size() + 1 : 0;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position except the last is a task row; with 6 rows, position 5 is the footer.
        if (position != itemCount - 1) {
            return VIEW_TYPE_TASK;
        } else {
            return VIEW_TYPE_FOOTER;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every branch below forwards to the listener, so with none registered a tap does nothing
        // beyond the base class handling.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.image_num:
                // Each clickable view carries its row's TaskEntity as its tag, set in bindItem, so
                // a recycled view always reports the task it was last bound to.
                TaskEntity taskEntity = (TaskEntity) v.getTag();
                if (listener != null) {
                    listener.gotoTaskDetail(taskEntity.getId());
                }
                break;
            case R.id.apply:
                //参与任务
                TaskEntity appliedTask = (TaskEntity) v.getTag();
                // The listener is called first, then a StatService event counts the apply tap,
                // keyed by "id | name" of the task.
                listener.joinTask(appliedTask);

                Map<String, String> myMap = new HashMap<>();
                myMap.put("taskId", appliedTask.getId() + " | " + appliedTask.getTask_name());
                StatService.onEvent(context, "taskTabTaskApplyCount", "任务列表页任务申请数", 1, myMap);
                break;
            case R.id.user_layout:
                TaskEntity userTask = (TaskEntity) v.getTag();
                listener.gotoUserPage(userTask);
                break;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Task rows use the item_video3 layout; any other view type gets the item_comment_last
        // footer layout.
        if (viewType == VIEW_TYPE_TASK) {
            return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video3, parent, false));
        } else {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_last, parent, false);
            return new FooterViewHolder(footerView);
        }
    }

    public void setTasks(List<TaskEntity> list) {
        // A null list keeps the current tasks, but the view is still refreshed either way.
        if (list != null) {
            tasks.clear();
            tasks.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder2, int position) {
        // Uses the cached itemCount, which RecyclerView has already set through getItemCount
        // before binding.
        if (getItemViewType(position) == VIEW_TYPE_TASK) {
            TaskViewHolder holder = (TaskViewHolder) holder2;
            // Position maps directly into tasks because the footer is the only extra row and it
            // sits at the end.
            TaskEntity entity = tasks.get(position);
            if (entity == null) {
                return;
            }

            // 先隐藏视频和图片区域
            holder.playerView.setVisibility(View.GONE);
            holder.onePicView.setVisibility(View.GONE);
            holder.twoPicLayout.setVisibility(View.GONE);
            holder.threePicLayout.setVisibility(View.GONE);

            // Only the branch matching the task's style re-shows a media area. The areas hidden
            // above matter because holders are recycled, and a row would otherwise keep the video
            // or pictures of its previous task. Style 1 with a video shows the player, style 2
            // shows pictures by count, and style 3 shows no media.
            if (entity.getTask_style() == 1 && entity.getVideo() != null) {
                holder.playerView.setVisibility(View.VISIBLE);
                holder.playerView.updateRenderMode(entity.getVideo().getVideo_width(), entity.getVideo().getVideo_height(), -1, -1);
                holder.playerView.setVideoInfo(entity.getVideo().getVideo_url(), entity.getVideo().getVideo_name(), entity.getVideo().getVideo_cover());
                // Playback is not started here; the player's request is passed to the listener
                // together with this row's player view.
                holder.playerView.setOnItemClickListener(new MySuperPlayerView.OnItemClickListener() {
                    @Override
                    public void onPlayRequest(SuperPlayerModel superPlayerModel, SuperPlayerGlobalConfig config) {
                        if (listener != null) {
                            listener.startPlay(superPlayerModel, config, holder.playerView);
                        }
                    }
                });
            } else if (entity.getTask_style() == 2) {
                // A null or empty picture list leaves every picture area hidden.
                if (entity.getImg() == null || entity.getImg().size() <= 0) {
                } else if (entity.getImg().size() == 1) {
                    // 显示1张图片
                    holder.onePicView.setVisibility(View.VISIBLE);
                    // The single-picture viewer gets a one-element list and always opens at index
                    // 0.
                    BitmapUtil.displayImage(context, holder.onePicView, entity.getImg().get(0).getUrl());

                    holder.onePicView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                ArrayList<String> pics = new ArrayList<>();
                                pics.add(entity.getImg().get(0).getUrl());
                                listener.gotoPhotoActivity(pics, 0);
                            }
                        }
                    });
                } else if (entity.getImg().size() == 2) {
                    // 显示2张图片
                    holder.twoPicLayout.setVisibility(View.VISIBLE);
                    // Both pictures open the viewer with the task's full URL list; only the start
                    // index differs (0 or 1).
                    BitmapUtil.displayImage(context, holder.twoPicOneView, entity.getImg().get(0).getUrl());
                    BitmapUtil.displayImage(context, holder.twoPicTwoView, entity.getImg().get(1).getUrl());

                    holder.twoPicOneView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                ArrayList<String> pics = new ArrayList<>();
                                for (int i = 0; i < entity.getImg().size(); i++) {
                                    pics.add(entity.getImg().get(i).getUrl());
                                }
                                listener.gotoPhotoActivity(pics, 0);
                            }
                        }
                    });

                    holder.twoPicTwoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                ArrayList<String> pics = new ArrayList<>();
                                for (int i = 0; i < entity.getImg().size(); i++) {
                                    pics.add(entity.getImg().get(i).getUrl());
                                }
                                listener.gotoPhotoActivity(pics, 1);
                            }
                        }
                    });
                } else if (entity.getImg().size() >= 3) {
                    // 显示3张图片
                    holder.threePicLayout.setVisibility(View.VISIBLE);
                    // Exactly three pictures hide the count badge; more than three show the total,
                    // e.g. 5 pictures show "5" on the badge.
                    if (entity.getImg().size() == 3) {
                        // 3张显示
                        holder.imageNumView.setVisibility(View.GONE);
                    } else {
                        // 多于3张，显示数量标记
                        holder.imageNumView.setVisibility(View.VISIBLE);
                        holder.imageNumView.setText("" + entity.getImg().size());
                    }

                    // Only the first three URLs are loaded into thumbnails, but each tap below
                    // builds the list from every picture, so with 5 pictures tapping the third
                    // opens the viewer at index 2 over all 5.
                    BitmapUtil.displayImage(context, holder.threePicOneView, entity.getImg().get(0).getUrl());
                    BitmapUtil.displayImage(context, holder.threePicTwoView, entity.getImg().get(1).getUrl());
                    BitmapUtil.displayImage(context, holder.threePicThreeView, entity.getImg().get(2).getUrl());

                    holder.threePicOneView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                ArrayList<String> pics = new ArrayList<>();
                                for (int i = 0; i < entity.getImg().size(); i++) {
                                    pics.add(entity.getImg().get(i).getUrl());
                                }
                                listener.gotoPhotoActivity(pics, 0);
                            }
                        }
                    });

                    holder.threePicTwoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                ArrayList<String> pics = new ArrayList<>();
                                for (int i = 0; i < entity.getImg().size(); i++) {
                                    pics.add(entity.getImg().get(i).getUrl());
                                }
                                listener.gotoPhotoActivity(pics, 1);
                            }
                        }
                    });

                    holder.threePicThreeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                ArrayList<String> pics = new ArrayList<>();
                                for (int i = 0; i < entity.getImg().size(); i++) {
                                    pics.add(entity.getImg().get(i).getUrl());
                                }
                                listener.gotoPhotoActivity(pics, 2);
                            }
                        }
                    });
                }
            } else if (entity.getTask_style() == 3) {
            }

            // 用户基本信息
            holder.titleView.setText("");
            // The title was cleared just above so that a task without a user, or a user without a
            // name, does not keep the previous task's name. The avatar is only updated when a user
            // is present.
            if (entity.getUser() != null) {
                UserInfoEntity infoEnt = entity.getUser();
                holder.avatarLayout.setAvatar(infoEnt.getAvatar(), infoEnt.getIs_geek());
                if (infoEnt.getName() != null) {
                    holder.titleView.setText(infoEnt.getName());
                }
            }

            // A recycled holder may still own the timer of the task it showed before; cancelling
            // it here stops that timer from writing another task's countdown into this row.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }

            // 显示倒计时时间
            long time = 0;
            // recruit_end_at is a string of epoch seconds; a non-numeric value makes
            // Integer.valueOf throw NumberFormatException. Multiplying by 1000L makes the
            // arithmetic long, so e.g. an end 1,000 s ahead gives time of about 1,000,000 ms. An
            // empty value leaves time at 0, which falls through to the closed branch.
            if (!TextUtils.isEmpty(entity.getRecruit_end_at())) {
                time = Integer.valueOf(entity.getRecruit_end_at()) * 1000L - System.currentTimeMillis();
            }

            // Whole recruiting span in milliseconds; zero when created_at or recruit_end_at is
            // empty. For example, created at 0 and ending at 86400 gives 86,400,000 ms.
            long totalTime = !TextUtils.isEmpty(entity.getRecruit_end_at()) && !TextUtils.isEmpty(entity.getCreated_at())
                    ? (Integer.valueOf(entity.getRecruit_end_at()) - Integer.valueOf(entity.getCreated_at())) * 1000L : 0;

            // The countdown view is always shown; the branches that follow only choose its
            // progress and text.
            holder.countDownView.setVisibility(View.VISIBLE);
            // Status checks run before the time check: a completed task ("task_complete" or
            // "finish") or one whose recruiting is complete shows a full bar even if its end time
            // is still in the future.
            if (entity != null && entity.getAttender_status() != null && (entity.getAttender_status().equals("task_complete") || entity.getAttender_status().equals("finish"))) {
                holder.countDownView.setProgress(100);
                holder.countDownView.setProgressText("已完成");

            } else if (entity != null && entity.getAttender_status() != null && entity.getAttender_status().equals("task_recruit_complete")) {
                holder.countDownView.setProgress(100);
                holder.countDownView.setProgressText("已截止招募");

            } else if (time > 0) {
                // Copied into a variable the anonymous timer can capture; it holds the remaining
                // time at bind, not the value that changes on each tick.
                long inittime = time;
                // Ticks once a second for the remaining recruiting time; onFinish fires when that
                // time runs out.
                holder.countDownTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long l) {
                        // When the hosting activity is finishing, the timer is cancelled and
                        // cleared from the holder.
                        if (context instanceof BaseActivity) {
                            Activity activity = ((BaseActivity) context);
                            if (activity == null || activity.isFinishing()) {
                                if (holder.countDownTimer != null) {
                                    holder.countDownTimer.cancel();
                                    holder.countDownTimer = null;
                                }
                            }
                        }

                        // Progress is the share of the recruiting span already used at bind time:
                        // e.g. totalTime 100,000 ms and inittime 25,000 ms give (75,000 × 100) /
                        // 100,000 = 75. A zero totalTime gives 0 instead of dividing by zero.
                        long timeAllPassed = totalTime - inittime;
                        holder.countDownView.setProgress(totalTime > 0 ? (int) ((timeAllPassed * 100) / totalTime) : 0);

                        // 259,200,000 ms is three days, so more than three days left shows days,
                        // more than an hour shows hours, and anything else shows minutes; e.g. l =
                        // 7,200,000 (two hours) takes the hours branch.
                        if (l > 259200 * 1000) {
                            holder.countDownView.setProgressText("剩余时间：" + TimeFormatUtils.getDays(l) + "天");
                        } else if (l > 3600 * 1000) {
                            holder.countDownView.setProgressText("剩余时间：" + TimeFormatUtils.getHours(l) + "小时");
                        } else {
                            holder.countDownView.setProgressText("剩余时间：" + TimeFormatUtils.getMinutes(l) + "分钟");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Clears the holder's reference so that a later rebind sees no running
                        // timer, then marks recruiting as over.
                        holder.countDownTimer.cancel();
                        holder.countDownTimer = null;
                        holder.countDownView.setProgress(100);
                        holder.countDownView.setProgressText("已截止招募");
                    }
                };

                // The timer starts only after it is stored in the holder, so the next bind of this
                // holder can cancel it.
                holder.countDownTimer.start();
            } else {
                // Reached when no end time is set or the end time is already past.
                holder.countDownView.setProgress(100);
                holder.countDownView.setProgressText("已截止招募");
            }

            // An empty task name hides the title view entirely.
            if (!TextUtils.isEmpty(entity.getTask_name())) {
                holder.contentView.setVisibility(View.VISIBLE);
                if (entity.getTask_user_type() == 1) {
                    // The prefix "[官方] " is five characters: 0–4 colours the bracketed tag green,
                    // and 4 to the end colours the space and the name black. The other prefix,
                    // "[达人任务] ", uses 6 as its split for the same reason.
                    SpannableStringBuilder span1 = new SpannableStringBuilder( "[官方] " + entity.getTask_name());
                    //ForegroundColorSpan 为文字前景色
                    span1.setSpan(new ForegroundColorSpan(Color.parseColor("#20D999")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span1.setSpan(new ForegroundColorSpan(Color.BLACK), 4, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentView.setText(span1);
                } else if (entity.getTask_user_type() == 2) {
                    SpannableStringBuilder span1 = new SpannableStringBuilder( "[达人任务] " + entity.getTask_name());
                    //ForegroundColorSpan 为文字前景色
                    span1.setSpan(new ForegroundColorSpan(Color.parseColor("#20D999")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span1.setSpan(new ForegroundColorSpan(Color.BLACK), 6, span1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.contentView.setText(span1);
                } else {
                    holder.contentView.setText(entity.getTask_name());
                }
            } else {
                holder.contentView.setVisibility(View.GONE);
            }

            // The reward row is shown only when single_reward is non-empty, prefixed with "赏金：".
            if (!TextUtils.isEmpty(entity.getSingle_reward())) {
                holder.rewardView.setVisibility(View.VISIBLE);
                holder.rewardView.setText("赏金：" + entity.getSingle_reward());
            } else {
                holder.rewardView.setVisibility(View.GONE);
            }

            // The signed-in user's own task shows a details label instead of a join label. This
            // check comes first, so it wins over every attender status.
            if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getId() != null && entity.getUser_id() != null && entity.getUser_id().equals(UserSession.getUserInfo().getId())) {
                holder.applyView.setText("查看详情");
                holder.applyView.setBackgroundResource(R.drawable.shape_radius_4dp_solid_20d999);

            } else if (entity.getAttender_status() != null && entity.getAttender_status().equals("apply") && (System.currentTimeMillis() / 1000 - entity.getLastApplyTime()) > 3600) {
                holder.applyView.setText("立即参加");
                holder.applyView.setBackgroundResource(R.drawable.shape_radius_4dp_solid_20d999);

            } else if (entity.getAttender_status() != null && entity.getAttender_status().equals("apply") && (System.currentTimeMillis() / 1000 - entity.getLastApplyTime()) < 3600 && (System.currentTimeMillis() / 1000 - entity.getLastApplyTime()) >= 0) {
                holder.applyView.setText("立即参加");
                holder.applyView.setBackgroundResource(R.drawable.shape_radius_4dp_solid_20d999_percent50);

            } else if (entity.getAttender_status() != null && entity.getAttender_status().equals("idle")) {
                holder.applyView.setText("立即参加");
                holder.applyView.setBackgroundResource(R.drawable.shape_radius_4dp_solid_20d999);
            } else {
                // Any other or null status still shows the join label with the full background.
                holder.applyView.setText("立即参加");
                holder.applyView.setBackgroundResource(R.drawable.shape_radius_4dp_solid_20d999);
            }

            if (compact) {
                holder.tagLayoutView.setVisibility(View.VISIBLE);
                holder.locationView.setVisibility(View.GONE);
            } else {
                holder.tagLayoutView.setVisibility(View.GONE);
                holder.locationView.setVisibility(View.VISIBLE);
            }

            // The tag strip is limited to one line and rebuilt from item_video_tag3 on each bind;
            // passing null clears any tags left by a previous task.
            holder.tagLayoutView.setMaxLines(1);
            holder.tagLayoutView.setTagLayout(R.layout.item_video_tag3);

            if (entity.getTag_list() != null && entity.getTag_list().size() > 0) {
                holder.tagLayoutView.setTags(entity.getTag_list());
            } else {
                holder.tagLayoutView.setTags(null);
            }

            // The address is always reset so that a recycled row does not show the previous task's
            // location.
            if (!TextUtils.isEmpty(entity.getAddress())) {
                holder.locationView.setText(entity.getAddress());
            } else {
                holder.locationView.setText("");
            }

            holder.followNumView.setText(entity.getVideo_focus_nums() + "人正在关注");
            // Tapping anywhere else on the row opens the task's detail.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.gotoTaskDetail(entity.getId());
                    }
                }
            });

            // These three views route through this adapter's onClick, which reads the TaskEntity
            // tagged here to know which task was tapped.
            holder.userLayout.setTag(entity);
            holder.userLayout.setOnClickListener(this);

            holder.applyView.setTag(entity);
            holder.applyView.setOnClickListener(this);

            holder.imageNumView.setTag(entity);
            holder.imageNumView.setOnClickListener(this);

            // Logged on every bind, so scrolling a row back into view counts it again.
            Map<String, String> myMap = new HashMap<>();
            myMap.put("taskId", entity.getId() + " | " + entity.getTask_name());
            StatService.onEvent(context, "taskTabPv_Uv", "任务Tab中任务的PV_UV", 1, myMap);

            // Records each task id once in the shared TaskFragment.taskIds list; the contains
            // check keeps duplicates out, and nothing is recorded while the list is null.
            if (TaskFragment.taskIds != null && !TaskFragment.taskIds.contains(entity.getId())) {
                TaskFragment.taskIds.add(entity.getId());
            }

        } else {
            // The empty view is always hidden; the closing text appears only while footerShown is
            // true.
            FooterViewHolder holder = (FooterViewHolder) holder2;
            holder.emptyView.setVisibility(View.GONE);
            holder.lastTextView.setVisibility(View.GONE);

            if (footerShown) {
                holder.lastTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces any earlier listener. Taps that arrive while it is null are ignored.
     */
    public void setListener(TaskActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds a task row's views plus the row's running countdown timer, so the timer's life follows
     * the holder rather than the task.
     */
    public static class TaskViewHolder extends RecyclerView.ViewHolder {

        public MySuperPlayerView playerView;
        public ImageView onePicView;
        public LinearLayout twoPicLayout;
        public ImageView twoPicOneView;
        public ImageView twoPicTwoView;
        public RelativeLayout threePicLayout;
        public ImageView threePicOneView;
        public ImageView threePicTwoView;
        public ImageView threePicThreeView;
        public TextView imageNumView;
        public AvatarLayout avatarLayout;
        public TextView titleView;
        public TextView contentView;
        public TextView rewardView;
        public TextView followNumView;
        public TextView applyView;
        public TagListView tagLayoutView;
        public RelativeLayout userLayout;
        public TextView locationView;
        public MyTimeCountDown countDownView;
        /**
         * Set by bindItem while a countdown runs, and cleared when it finishes, when it is
         * rebound, or when the activity is finishing.
         */
        public CountDownTimer countDownTimer;
        public ImageView userTipsView;

        /**
         * Looks up every row view once and installs tag rendering and tag navigation, which depend
         * only on the tapped TagEntity and not on the bound task.
         */
        public TaskViewHolder(View view) {
            super(view);
            avatarLayout = view.findViewById(R.id.user_icon);
            playerView = view.findViewById(R.id.my_superplayerview);
            onePicView = view.findViewById(R.id.one_pic);
            countDownView = view.findViewById(R.id.time);
            titleView = view.findViewById(R.id.user_title);
            contentView = view.findViewById(R.id.content);
            rewardView = view.findViewById(R.id.reward);
            followNumView = view.findViewById(R.id.follow_num);
            applyView = view.findViewById(R.id.apply);
            tagLayoutView = view.findViewById(R.id.label_layout);
            userLayout = view.findViewById(R.id.user_layout);
            locationView = view.findViewById(R.id.loaction);

            twoPicLayout = view.findViewById(R.id.two_pic_layout);
            twoPicOneView = view.findViewById(R.id.two_pic_one_image);
            twoPicTwoView = view.findViewById(R.id.two_pic_two_image);

            threePicLayout = view.findViewById(R.id.three_pic_layout);
            threePicOneView = view.findViewById(R.id.three_pic_one_image);
            threePicTwoView = view.findViewById(R.id.three_pic_two_image);
            threePicThreeView = view.findViewById(R.id.three_pic_three_image);

            userTipsView = view.findViewById(R.id.user_tips);
            imageNumView = view.findViewById(R.id.image_num);

            tagLayoutView = view.findViewById(R.id.label_layout);
            // Each tag cell shows its content prefixed with "#".
            tagLayoutView.setOnInitTagListener((TagListView.OnInitTagListener<TagEntity>) (view1, tagModel) -> {
                TextView textTag = (TextView) view1.findViewById(R.id.text);
                textTag.setText("#" + tagModel.getTag_contents());
            });

            // A tag with is_system 1 opens its tag page by id. Any other tag opens the search page
            // with its content as "key" and "tags" as "from".
            tagLayoutView.setOnTagClickListener(new TagListView.OnTagClickListener<TagEntity>() {
                @Override
                public void onTagClick(View view, TagEntity entity) {
                    if (entity.getIs_system() == 1) {
                        RouteNavigator.openTagPage(entity.getId() + "", entity.getTag_contents(), 1);
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("key", entity.getTag_contents());
                        params.put("from", "tags");
                        RouteNavigator.openWeexPage(true, "search/index2.js", params);
                    }
                }
            });
        }
    }

    /**
     * Callbacks through which rows hand playback, joining, navigation and picture viewing to the
     * host screen; the adapter calls startPlay, joinTask, gotoTaskDetail, gotoUserPage and
     * gotoPhotoActivity.
     */
    public interface TaskActionListener {
        void startPlay(SuperPlayerModel model, SuperPlayerGlobalConfig config, MySuperPlayerView view);

        void share(TaskEntity entity);

        void setPraise(TaskEntity entity);

        void setCommentPraise(CommentItemEntity entity);

        void joinTask(TaskEntity entity);

        void gotoTaskDetail(int taskId);

        void gotoUserPage(TaskEntity entity);

        void gotoPhotoActivity(ArrayList<String> pics, int position);

        void gotoCommentList(TaskEntity task, boolean toSoftInput);

        void gotoFollow(TaskEntity entity);
    }
}
