/*
 * Binds a vertical feed of video pages, one HomeVideoEntity per RecyclerView item, and drives
 * playback with two shared TXVodPlayer instances. The main player plays only the holder that the
 * caller marks with setCurrentHolder. The preload player is attached in bindItem to whichever
 * other page was bound last, so that page's stream is already buffering. Callers must set the
 * current holder before play, pause, resume or release, because those methods act on it. Clicks on
 * item views reach onClick, which reads the entity stored in the view's tag and forwards it to the
 * VideoActionListener.
 */
package iquest.aiyuangong.com.iquest.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.weexbox.core.util.BitmapUtil;

import iquest.aiyuangong.com.common.widget.adapter.BaseClickAdapter;
import iquest.aiyuangong.com.common.util.DensityUtil;
import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.common.widget.tagview.TagListView;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.data.entity.HomeVideoEntity;
import iquest.aiyuangong.com.iquest.data.entity.TagEntity;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.dialog.VideoDisseminationPopup;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.ui.video.VideoFragment;
import iquest.aiyuangong.com.iquest.widget.AvatarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the VOD listener for both players, so onPlayEvent has to tell their events apart.
 */
public class VideoFeedAdapter extends BaseClickAdapter<VideoFeedAdapter.ViewHolder> implements ITXVodPlayListener {

    /**
     * Replaced by reference in setVideos and never null, because setVideos ignores null.
     */
    private List<HomeVideoEntity> videos = new ArrayList<>();
    private boolean topLayoutVisible = true;
    private boolean searchMode = false;
    private boolean bottomViewVisible = true;
    /**
     * Plays the page in currentHolder; tap gestures, pause, resume and onPlayEvent all act on this
     * instance.
     */
    TXVodPlayer player;
    /**
     * Created with auto-play off, so startPlay in bindItem only fetches and buffers the next
     * page's video.
     */
    TXVodPlayer preloadPlayer;
    /**
     * Shared by both players, so they write to one cache folder capped at 100 items.
     */
    TXVodPlayConfig playConfig;
    int playbackState = 0;
    private VideoActionListener actionListener;
    /**
     * Set only through setCurrentHolder; stays null until then, and the playback methods check for
     * that.
     */
    private ViewHolder currentHolder;
    /**
     * Defaults to 0; bindItem skips preloading for this position, and play reads it for the guide
     * check.
     */
    private int currentPosition;

    /**
     * Bounds are set once in the constructor because setCompoundDrawables draws with the
     * drawable's existing bounds, and a drawable with empty bounds would not show.
     */
    private Drawable followIcon;
    private Drawable coinIcon;
    private Drawable joinIcon;
    private Drawable orderMoneyIcon;

    public VideoFeedAdapter(Context context) {
        super(context);
        // Runs after super(context), because the players are built from the inherited context
        // field.
        initPlayers();
        followIcon = context.getDrawable(R.drawable.icon_follow);
        followIcon.setBounds(0, 0, followIcon.getIntrinsicWidth(), followIcon.getIntrinsicHeight());

        coinIcon = context.getDrawable(R.drawable.index_coin);
        coinIcon.setBounds(0, 0, coinIcon.getIntrinsicWidth(), coinIcon.getIntrinsicHeight());

        joinIcon = context.getDrawable(R.drawable.me_join_icon);
        joinIcon.setBounds(0, 0, joinIcon.getIntrinsicWidth(), joinIcon.getIntrinsicHeight());

        orderMoneyIcon = context.getDrawable(R.drawable.icon_order_money);
        orderMoneyIcon.setBounds(0, 0, orderMoneyIcon.getIntrinsicWidth(), orderMoneyIcon.getIntrinsicHeight());
    }

    /**
     * Both players get the same render, decode and loop settings; only auto-play differs. Both
     * report to this adapter.
     */
    private void initPlayers() {
        playConfig = new TXVodPlayConfig();
        playConfig.setCacheFolderPath(AppConstants.StoragePaths.videoDir);
        playConfig.setMaxCacheItems(100);

        player = new TXVodPlayer(context);
        player.setConfig(playConfig);
        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        player.setVodListener(this);
        player.enableHardwareDecode(true);
        player.setLoop(true);
        player.setAutoPlay(true);

        preloadPlayer = new TXVodPlayer(context);
        preloadPlayer.setConfig(playConfig);
        preloadPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
        preloadPlayer.setVodListener(this);
        preloadPlayer.enableHardwareDecode(true);
        preloadPlayer.setLoop(true);
        preloadPlayer.setAutoPlay(false);
    }

    public void setTopLayoutVisible(boolean topLayoutVisible) {
        this.topLayoutVisible = topLayoutVisible;
    }

    /**
     * Shows the play icon even if no player exists, so the page looks paused whatever the player
     * state.
     */
    public void pause() {
        if (currentHolder != null) {
            currentHolder.playIcon.setVisibility(View.VISIBLE);
        }
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Starts the current holder's URL only when the main player is idle, so repeated calls don't
     * restart a running video.
     */
    public void play() {
        if (currentHolder != null && player != null) {
            if (!player.isPlaying()) {
                // The player view is rebound on each start because the current holder changes as
                // the user pages.
                player.setPlayerView(currentHolder.playerView);
                player.startPlay(currentHolder.playUrl);
                currentHolder.playIcon.setVisibility(View.GONE);
                Map<String, String> key2Value = new HashMap<>();
                key2Value.put("videoId", currentHolder.videoId + " | " + currentHolder.videoName);
                StatService.onEvent(context, "videoPlayCount_pv_uv", "视频播放次数_pv_uv", 1, key2Value);
                // 视频播放时间
                StatService.onEventStart(context, "videoPlayTime", "每个视频的停留时间");
                // Records each played id once in VideoFragment's static list; a null list is
                // skipped.
                List<Integer> vids = VideoFragment.videoIds;
                if (vids != null && !vids.contains(currentHolder.videoId)) {
                    VideoFragment.videoIds.add(currentHolder.videoId);
                }
            }
        }
        //当前视频带 quicken 时只显示一次引导
        if (PreferenceHelper.getInstance(context).getBoolean("guide_first", true)) {
            if (videos != null && videos.get(currentPosition) != null && videos.get(currentPosition).getQuicken() != null) {
                PreferenceHelper.getInstance(context).putBoolean("guide_first", false);
                new VideoDisseminationPopup(context).showGuideImage(VideoDisseminationPopup.IMAGE_GUIDE_8);
            }
        }
    }

    /**
     * Does nothing until a current holder exists, so the timed event from play is ended only once
     * a page has been shown.
     */
    public void release() {
        if (currentHolder != null && player != null) {
            // Passing true clears the last rendered frame. The thumbnail is then shown in black,
            // so a reused page doesn't flash old content before its cover loads.
            player.stopPlay(true);
            currentHolder.playerView.onDestroy();
            currentHolder.thumbImage.setVisibility(View.VISIBLE);
            currentHolder.thumbImage.setImageDrawable(new ColorDrawable(Color.BLACK));
            Map<String, String> key2Value = new HashMap<>();
            key2Value.put("video", currentHolder.videoId + " | " + currentHolder.videoName);
            StatService.onEventEnd(context, "videoPlayTime", "每个视频的停留时间", key2Value);
        }
    }

    /**
     * Stops the preload player when the screen closes; release covers only the main player.
     */
    public void releasePreload() {
        // Independent of currentHolder, because the preload player may be attached to any bound
        // page.
        if (preloadPlayer != null) {
            preloadPlayer.stopPlay(true);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Each case casts the tag that bindItem stored on the clicked view. The vip and search icons
     * carry no tag, so their callbacks take no entity.
     */
    @Override
    public void onClick(View v) {
        // The base handler runs first; the listener null check only skips the forwarding below it.
        super.onClick(v);
        if (actionListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.activity_layout:
                HomeVideoEntity videoEntity = (HomeVideoEntity) v.getTag();
                actionListener.gotoActivity(videoEntity);
                break;
            case R.id.user_layout:
                HomeVideoEntity entity = (HomeVideoEntity) v.getTag();
                actionListener.gotoUserPage(entity);
                break;
            case R.id.praise_layout:
                HomeVideoEntity praisedEntity = (HomeVideoEntity) v.getTag();
                actionListener.setPraise(praisedEntity);
                break;
            case R.id.comment_layout:
                HomeVideoEntity commentEntity = (HomeVideoEntity) v.getTag();
                actionListener.gotoCommentList(commentEntity, commentEntity.getId(), commentEntity.getVideo_comment_nums());
                break;
            case R.id.user_location_layout:
                HomeVideoEntity locationEntity = (HomeVideoEntity) v.getTag();
                actionListener.gotoLoaction(locationEntity);
                break;
            // Besides forwarding, counts a private-chat event keyed by video id and name.
            case R.id.join:
                HomeVideoEntity joinEntity = (HomeVideoEntity) v.getTag();
                actionListener.joinTask(joinEntity);
                Map<String, String> key2Value = new HashMap<>();
                key2Value.put("videoId", joinEntity.getId() + " | " + joinEntity.getVideo_name());
                StatService.onEvent(context, "videoClickImCount", "每个视频私聊次数", 1, key2Value);
                break;
            case R.id.follow:
                HomeVideoEntity followEntity = (HomeVideoEntity) v.getTag();
                actionListener.gotoFollow(followEntity);
                break;
            case R.id.icon_vip:
                actionListener.gotoVip();
                break;
            case R.id.search_icon:
                actionListener.search();
                break;
            case R.id.share_layout:
                HomeVideoEntity shareEntity = (HomeVideoEntity) v.getTag();
                actionListener.share(shareEntity);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_view_pager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int i, final Bundle bundle) {
        if (i == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Progress from the preload player is dropped, so a page buffering off screen can't
            // hide the current page's cover or move its progress bar.
            if (!txVodPlayer.equals(this.player)) return;
            // The cover stays up until playback reports a position above 0 ms. This covers the
            // first frame's load time with the thumbnail.
            if (bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS) > 0 && currentHolder != null) {
                if (currentHolder.thumbImage != null && currentHolder.thumbImage != null && this.player != null) {
                    currentHolder.thumbImage.setVisibility(View.GONE);
                    // Keeps video framing consistent with the cover chosen in bindItem: a
                    // FIT_CENTER cover means the video is scaled to fit, and a CENTER_CROP cover
                    // means it fills the screen.
                    if (currentHolder.thumbImage.getScaleType().equals(ImageView.ScaleType.FIT_CENTER)) {
                        player.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                    } else if (currentHolder.thumbImage.getScaleType().equals(ImageView.ScaleType.CENTER_CROP)) {
                        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                    }
                }
            }
            if (currentHolder != null && currentHolder.joinProgress != null) {
                int progress = 0;
                try {
                    // Progress is scaled to ten-thousandths: 3000 ms played of 12000 ms gives
                    // 10000 * 3000 / 12000 = 2500. A zero duration throws in the integer division,
                    // is caught, and leaves progress at 0.
                    progress = 10000 * bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS) / bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
                } catch (Exception e) {
                }
                currentHolder.joinProgress.setProgress(progress);
            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    /**
     * A null list is ignored and the previous data stays. Otherwise the caller's list is kept as
     * given and every item rebinds.
     */
    public void setVideos(List<HomeVideoEntity> videos) {
        if (videos != null){
            this.videos = videos;
            notifyDataSetChanged();
        }
    }

    public void setBottomViewVisible(boolean bottomViewVisible) {
        this.bottomViewVisible = bottomViewVisible;
    }

    /**
     * Hides the play icon before resuming, mirroring pause.
     */
    public void resume() {
        if (currentHolder != null) {
            currentHolder.playIcon.setVisibility(View.GONE);
        }

        if (player != null) {
            player.resume();
        }
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder1, int position) {
        ViewHolder holder = (ViewHolder) holder1;
        HomeVideoEntity entity = videos.get(position);
        if (entity == null) {
            return;
        }
        // 任务按钮
        holder.joinButton.setCompoundDrawablePadding(DensityUtil.dp2px(context, 7.0f));
        // Type 5 is tested before ownership, so a type-5 video shows its per-order price even to
        // its own author. For types 3 and 4, the owner check hides the button first.
        if (entity.getVideo_type() == 5) {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.joinButton.setCompoundDrawables(orderMoneyIcon, null, null, null);
            holder.joinButton.setText(entity.getPrice() + "/每单");
            holder.joinButton.setBackgroundResource(R.drawable.shape_home_btn_bg3);
            holder.joinButton.setCompoundDrawablePadding(0);
        } else if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getId() != null
                && entity.getUser() != null && entity.getUser().getId() != null && UserSession.getUserInfo().getId().equals(entity.getUser().getId())) {
            holder.joinButton.setVisibility(View.GONE);
        } else if (entity.getVideo_type() == 3) {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.joinButton.setCompoundDrawables(coinIcon, null, null, null);
            holder.joinButton.setText("邀请做任务");
            holder.joinButton.setBackgroundResource(R.drawable.shape_home_btn_bg);
        } else if (entity.getVideo_type() == 4) {
            holder.joinButton.setVisibility(View.VISIBLE);
            holder.joinButton.setCompoundDrawables(joinIcon, null, null, null);
            // Type 4 takes its label from the server text rather than a fixed string.
            holder.joinButton.setText(entity.getBtn_text());
            holder.joinButton.setBackgroundResource(R.drawable.shape_home_btn_bg2);
        } else {
            holder.joinButton.setVisibility(View.GONE);
        }
        // 地址，距离，内容，点赞数，评论数
        holder.userLocationText.setText(entity.getAddress());
        holder.userDistanceText.setText(entity.getDistance());
        holder.taskContentText.setText(entity.getVideo_name());
        // Adding "" turns the counts into strings, since TextView.setText(int) would treat a
        // number as a resource id.
        holder.praiseNumText.setText(entity.getVideo_like_nums() + "");
        holder.commentNumText.setText(entity.getVideo_comment_nums() + "");
        //是否点赞
        if (entity.getIs_like()) {
            holder.praiseIcon.setImageResource(R.drawable.index_icon_like);
        } else {
            holder.praiseIcon.setImageResource(R.drawable.index_icon_no_like);
        }

        if (topLayoutVisible) {
            holder.topLayout.setVisibility(View.VISIBLE);
        } else {
            holder.topLayout.setVisibility(View.GONE);
        }
        if (searchMode) {
            holder.searchIcon.setImageResource(R.drawable.close3);
        } else {
            holder.searchIcon.setImageResource(R.drawable.search_white);
        }

        if (bottomViewVisible) {
            holder.bottomView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomView.setVisibility(View.GONE);
        }

        //加载封面
        BitmapUtil.displayImage(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Decides how both the cover and, later, the video are framed. A cover of at least
                // 0.6 of its height in width is fitted: 1280x720 passes, and 720x1280 fails (720 <
                // 768), so it is cropped.
                if (resource.getMinimumWidth() >= resource.getMinimumHeight() * 0.6f) {
                    holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    holder.thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                holder.thumbImage.setImageDrawable(resource);
            }
        }, entity.getVideo_cover());

        if (entity.getUser() != null) {
            UserInfoEntity info = entity.getUser();
            holder.avatarLayout.setAvatar(info.getAvatar(), info.getIs_geek());
            // A missing name leaves whatever text the view already shows.
            if (info.getName() != null) {
                holder.userNameText.setText(info.getName());
            }
        }

        // Same ownership test as the join button: both ids must be non-null and equal.
        if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getId() != null
                && entity.getUser() != null && entity.getUser().getId() != null && UserSession.getUserInfo().getId().equals(entity.getUser().getId())) {
            //如果是是我的视频，则屏蔽关注
            holder.followButton.setVisibility(View.GONE);

        } else {
            holder.followButton.setVisibility(View.VISIBLE);
        }

        // Only 0 and 1 are handled; any other value leaves the button's previous text and
        // background.
        if (entity.getUser() != null && entity.getUser().getIs_follow() == 0) { //0：未关注 1：已关注
            holder.followButton.setText("关注");
            holder.followButton.setCompoundDrawables(followIcon, null, null, null);
            holder.followButton.setBackgroundResource(R.drawable.shape_follow_btn_bg);
        } else if (entity.getUser() != null && entity.getUser().getIs_follow() == 1) {
            holder.followButton.setText("已关注");
            holder.followButton.setCompoundDrawables(null, null, null, null);
            holder.followButton.setBackgroundResource(R.drawable.shape_follow_btn_bg2);
        }

        if (entity.getUser() != null && entity.getUser().getIs_geek() == 1) {
            holder.vipIcon.setVisibility(View.GONE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        //标签
        //视频标签数据不为空
        if ((entity.getVideo_type() == 3 || entity.getVideo_type() == 4 || entity.getVideo_type() == 5)
                && entity.getTag_list() != null && entity.getTag_list().size() > 0) {
            holder.tagListView.setVisibility(View.VISIBLE);
            // Listeners are set before setTags, so the tags created by setTags use this binder and
            // click handler.
            holder.tagListView.setOnInitTagListener(new TagListView.OnInitTagListener<TagEntity>() {
                @Override
                public void onInitTag(View itemRoot, TagEntity data) {
                    TextView textView = itemRoot.findViewById(R.id.text);
                    textView.setText("#" + data.getTag_contents());
                }
            });

            holder.tagListView.setOnTagClickListener(new TagListView.OnTagClickListener<TagEntity>() {
                @Override
                public void onTagClick(View itemRoot, TagEntity tag) {
                    //标签点击事件
                    if (tag.getIs_system() == 1) {
                        RouteNavigator.openTagPage("" + tag.getId(), tag.getTag_contents(), 2);
                    } else {
                        Map<String, Object> key2Value = new HashMap<>();
                        key2Value.put("key", tag.getTag_contents());
                        key2Value.put("from", "tags");
                        RouteNavigator.openWeexPage(true, "search/index2.js", key2Value);
                    }
                }
            });
            holder.tagListView.setTagLayout(R.layout.item_video_tag);
            holder.tagListView.setTags(entity.getTag_list());
        } else {
            holder.tagListView.setVisibility(View.INVISIBLE);
        }

        // 传播按钮：(如果是自己的视频，屏蔽传播)
        if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getId() != null
                && entity.getUser() != null && entity.getUser().getId() != null && UserSession.getUserInfo().getId().equals(entity.getUser().getId())) {
            holder.shareNumText.setTextColor(context.getResources().getColor(R.color.white));
            holder.shareNumText.setText("更多");
            holder.shareIcon.setImageResource(R.drawable.share2);
        } else if (entity.getQuicken() != null) {
            holder.shareNumText.setTextColor(Color.parseColor("#FFB926"));
            holder.shareNumText.setText("传播金" + '\n' + entity.getQuicken().getSingle_reward() + "元");
            holder.shareIcon.setImageResource(R.drawable.home_share3);
        } else if (UserSession.getUserInfo() != null && UserSession.getUserInfo().getIs_primary_spread() > 0 && entity.getTask() != null
                && !TextUtils.isEmpty(entity.getTask().getSpread_reward()) && entity.getTask().getTask_type() == 1) {
            holder.shareNumText.setTextColor(Color.parseColor("#FFB926"));
            holder.shareNumText.setText("传播金" + '\n' + entity.getTask().getSpread_reward());
            holder.shareIcon.setImageResource(R.drawable.home_share3);
        } else {
            holder.shareNumText.setTextColor(context.getResources().getColor(R.color.white));
            holder.shareNumText.setText("更多");
            holder.shareIcon.setImageResource(R.drawable.share2);
        }

        // Types 1 and 3 show the location and type 4 hides it; any other type leaves the view as
        // it was.
        if (entity.getVideo_type() == 1) {
            holder.locationLayout.setVisibility(View.VISIBLE);
        } else if (entity.getVideo_type() == 3) {
            holder.locationLayout.setVisibility(View.VISIBLE);
        } else if (entity.getVideo_type() == 4) {
            holder.locationLayout.setVisibility(View.GONE);
        }

        // Skips the current page, which the main player owns. Each bind of another position takes
        // the single preload player from the page it was on, so only the last bound non-current
        // page stays buffered.
        if (preloadPlayer != null && currentPosition != position) {
            preloadPlayer.stopPlay(true);
            //清除surface视图
            holder.playerView.onDestroy();
            preloadPlayer.setPlayerView(holder.playerView);
            //设置需要播放的url
            preloadPlayer.startPlay(entity.getVideo_url());
        }

        //活动图标
        if (entity.getHas_act() && entity.getTask_act() != null && !TextUtils.isEmpty(entity.getTask_act().getAvatar())) {
            holder.activityLayout.setVisibility(View.VISIBLE);
            //动图  lottie 在 json 中
            if (entity.getTask_act().getAvatar().endsWith(".json")) {
                holder.activityIcon.setAnimationFromUrl(entity.getTask_act().getAvatar());
            } else {
                //加载普通的图片
                BitmapUtil.displayImage(context, holder.activityIcon, entity.getTask_act().getAvatar());
            }
        } else {
            holder.activityLayout.setVisibility(View.GONE);
        }

        // play and release read these values later, once this holder becomes current.
        holder.playUrl = entity.getVideo_url();
        holder.videoId = entity.getId();
        holder.videoName = entity.getVideo_name();
        holder.followButton.setOnClickListener(this);
        holder.followButton.setTag(entity);

        holder.commentLayout.setOnClickListener(this);
        holder.commentLayout.setTag(entity);

        holder.shareLayout.setOnClickListener(this);
        holder.shareLayout.setTag(entity);
        holder.praiseLayout.setOnClickListener(this);
        holder.praiseLayout.setTag(entity);

        holder.locationLayout.setOnClickListener(this);
        holder.locationLayout.setTag(entity);

        // Without a user, the listener and tag are cleared, so a reused holder can't open the
        // previous video's author.
        if (entity.getUser() != null) {
            holder.userLayout.setOnClickListener(this);
            holder.userLayout.setTag(entity);
        } else {
            holder.userLayout.setOnClickListener(null);
            holder.userLayout.setTag(null);
        }
        holder.joinButton.setOnClickListener(this);
        holder.joinButton.setTag(entity);
        holder.searchIcon.setOnClickListener(this);
        holder.vipIcon.setOnClickListener(this);
        holder.activityLayout.setOnClickListener(this);
        holder.activityLayout.setTag(entity);

        // Built fresh on every bind, so its callbacks capture this bind's entity and holder.
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only likes; a double tap on an already liked video never sends a second praise.
                if (entity != null && !entity.getIs_like()) {
                    if (actionListener != null) {
                        actionListener.setPraise(entity);
                    }
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Toggles the shared main player and updates this holder's play icon.
                if (player.isPlaying()) {
                    player.pause();
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    player.resume();
                    holder.playIcon.setVisibility(View.GONE);
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        holder.playLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, including ACTION_DOWN, so the detector sees
                // whole gestures and can tell single taps from double taps.
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Must be called before play, pause, resume or release. The position also stops bindItem from
     * preloading onto the page the main player is using.
     */
    public void setCurrentHolder(ViewHolder holder, int position) {
        this.currentHolder = holder;
        this.currentPosition = position;
    }

    public void setActionListener(VideoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Each method receives the entity taken from the clicked view's tag; search and gotoVip get
     * none.
     */
    public interface VideoActionListener {
        void gotoUserPage(HomeVideoEntity entity);

        void gotoLoaction(HomeVideoEntity entity);
        /**
         * videoId and commentNum are read from the same entity and passed alongside it.
         */
        void gotoCommentList(HomeVideoEntity entity, int videoId, long commentNum);

        void gotoFollow(HomeVideoEntity entity);

        void joinTask(HomeVideoEntity entity);

        void search();

        void gotoVip();

        void share(HomeVideoEntity entity);

        void setPraise(HomeVideoEntity entity);

        void gotoActivity(HomeVideoEntity entity);
    }

    /**
     * Non-static, so the constructor can use the adapter's context for the status bar height.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootView;
        View statusBarView;
        RelativeLayout playLayout;
        ImageView thumbImage;
        ImageView playIcon;
        View bottomView;
        TXCloudVideoView playerView;
        RelativeLayout topLayout;
        ImageView searchIcon;
        AvatarLayout avatarLayout;
        LinearLayout userLayout;
        TextView userNameText;
        TextView userLocationText;
        TextView userDistanceText;
        TextView followButton;
        TextView taskContentText;
        TextView joinButton;
        ProgressBar joinProgress;
        ImageView praiseIcon;
        TextView praiseNumText;
        TextView commentNumText;
        ImageView shareIcon;
        LinearLayout locationLayout;
        LinearLayout shareLayout;
        LinearLayout praiseLayout;
        LinearLayout commentLayout;
        ImageView vipIcon;
        TextView shareNumText;
        LinearLayout activityLayout;
        LottieAnimationView activityIcon;
        TagListView tagListView;
        /**
         * Copied from the entity in bindItem, so playback can start and be logged without looking
         * the entity up again.
         */
        String playUrl;
        String videoName;
        public int videoId;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            statusBarView = itemView.findViewById(R.id.status_bar);
            // Gives the spacer exactly the status bar's height, so the page content starts below
            // it.
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(context)));
            bottomView = itemView.findViewById(R.id.bottom_view);
            //活动
            activityLayout = itemView.findViewById(R.id.activity_layout);
            activityIcon = itemView.findViewById(R.id.activity_icon);
            //标签显示
            tagListView = itemView.findViewById(R.id.label_layout);
            // Limits tags to one line, so long tag lists don't push the text below them.
            tagListView.setMaxLines(1);
            vipIcon = itemView.findViewById(R.id.icon_vip);
            joinProgress = itemView.findViewById(R.id.joiner_pb_loading);
            searchIcon = itemView.findViewById(R.id.search_icon);
            topLayout = itemView.findViewById(R.id.home_top_layout);
            userLayout = itemView.findViewById(R.id.user_layout);
            avatarLayout = itemView.findViewById(R.id.user_icon);
            userNameText = itemView.findViewById(R.id.user_name);
            userLocationText = itemView.findViewById(R.id.user_location);
            userDistanceText = itemView.findViewById(R.id.user_meter);
            locationLayout=itemView.findViewById(R.id.user_location_layout);
            //分享按钮
            shareIcon=itemView.findViewById(R.id.share_icon);
            //点赞
            praiseLayout=itemView.findViewById(R.id.praise_layout);
            praiseIcon=itemView.findViewById(R.id.praise_icon);
            praiseNumText = itemView.findViewById(R.id.praise_num);
            //评论
            commentLayout=itemView.findViewById(R.id.comment_layout);
            commentNumText = itemView.findViewById(R.id.comment_num);
            //分享
            shareLayout=itemView.findViewById(R.id.share_layout);
            shareNumText = itemView.findViewById(R.id.share_num);
            followButton = itemView.findViewById(R.id.follow);
            joinButton = itemView.findViewById(R.id.join);
            taskContentText = itemView.findViewById(R.id.task_content);
            thumbImage = itemView.findViewById(R.id.img_thumb);
            playerView = itemView.findViewById(R.id.video_texture_view);
            playLayout = itemView.findViewById(R.id.img_play_layout);
            playIcon = itemView.findViewById(R.id.img_play);
        }
    }
}
