/*
 * Base fragment for a vertical, page-snapping video feed in which only the last fully visible item
 * plays. Scroll-idle, a network change and a blacklist removal all lead to startCurVideoView. It
 * checks for wifi or a once-per-day consent to use mobile data, then startCurVideoViewControl
 * finds the current position and hands that holder to the adapter to play. Handlers registered in
 * onCreate patch items in homeVideoEntityList and refresh the adapter, and onDestroy unregisters
 * each of them. Several action callbacks send users without a complete profile to login, storing
 * the video id in the static first_id first.
 */
package iquest.aiyuangong.com.iquest.base.video;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;
import android.view.WindowManager;

import com.weexbox.core.event.Event;
import com.weexbox.core.net.callback.HttpEntityCallback;

import iquest.aiyuangong.com.common.base.activity.BaseActivity;
import iquest.aiyuangong.com.common.base.fragment.BaseNetFragment;
import iquest.aiyuangong.com.common.util.NetworkHelper;
import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.HostConfig;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.RouteNavigator;
import iquest.aiyuangong.com.iquest.adapter.VideoFeedAdapter;
import iquest.aiyuangong.com.iquest.data.entity.HomeVideoEntity;
import iquest.aiyuangong.com.iquest.data.entity.LikeVideoEntity;
import iquest.aiyuangong.com.iquest.dialog.BaseDialog;
import iquest.aiyuangong.com.iquest.dialog.ShareActionPopup;
import iquest.aiyuangong.com.iquest.dialog.TwoButtonHintDialog;
import iquest.aiyuangong.com.iquest.im.module.RongIMModule;
import iquest.aiyuangong.com.iquest.module.FriendModule;
import iquest.aiyuangong.com.iquest.module.JumpActivityModule;
import iquest.aiyuangong.com.iquest.module.UserSession;
import iquest.aiyuangong.com.iquest.module.VideoModule;
import iquest.aiyuangong.com.iquest.ui.comment.VideoCommentDialogFragment;
import iquest.aiyuangong.com.iquest.ui.im.ImConversationActivity;
import iquest.aiyuangong.com.iquest.utils.PlatformUmengShare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class BaseVideoFragment extends BaseNetFragment implements VideoFeedAdapter.VideoActionListener {

    /**
     * Shared by every instance because it is static. Some action callbacks set it to the id of the
     * video being acted on before opening login, and autoplay sets it while the profile is
     * incomplete. search and gotoVip reset it to an empty string.
     */
    public static String first_id = "";
    protected RecyclerView mRecyclerView;
    protected VideoFeedAdapter mAdapter;
    /**
     * Backing data for the adapter. The event handlers change items here in place or remove them,
     * then push the change with notifyItemRangeChanged or setVideos.
     */
    protected List<HomeVideoEntity> homeVideoEntityList = new ArrayList<>();

    protected LinearLayoutManager mLayoutManager;
    /**
     * Position of the item that is playing now, with -1 for none. Setting it back to -1 makes the
     * next startCurVideoViewControl call treat any visible position as new.
     */
    private int mCurrentPosition = -1;
    /**
     * Kept as a field so the share listener and its parameters stay reachable while the share UI
     * is open.
     */
    private PlatformUmengShare.ShareParams webEntity;

    /**
     * Set by the network handler to force startCurVideoViewControl to restart playback even when
     * the visible position has not changed. That call clears it again.
     */
    private boolean networkSwitching = false;

    protected RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // With the PagerSnapHelper attached, the idle state follows the snap to a page, so the
            // item to play is chosen only once the feed has settled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                startCurVideoView();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Uses the last child that is laid out, not the last adapter item. Returns early when
            // there are no children, for example when the list is empty.
            View lastChild = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
            if (lastChild == null) {
                return;
            }
            int lastChildBottom = lastChild.getBottom();
            int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
            int lastPosition = recyclerView.getLayoutManager().getPosition(lastChild);
            // Both checks must hold. The last laid-out child must reach the padded bottom edge,
            // and it must be the final adapter item, so a child that only fills the view but is
            // not the final item does not count as the end.
            if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                isToBottom();
            }
        }
    };

    /**
     * Called by the login event handler, so each subclass decides how to reload its feed once the
     * user logs in.
     */
    protected abstract void loginRefresh();

    /**
     * Hook that does nothing here and runs on every scroll that reaches the end of the list.
     * Subclasses override it, for example to load more.
     */
    protected void isToBottom() {

    }

    /**
     * The argument is the day key built by startCurVideoView, today's formatted date followed by
     * "true". Choosing to continue stores it so the prompt is skipped for the rest of the day.
     * Declining still selects the item but pauses it right away, and nothing is stored, so the
     * prompt returns on the next start.
     */
    private void showNoWifiDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("未连接wifi网络，播放将消耗流量，是否继续播放？")
                .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceHelper.getInstance(IQuestApplication.getAppContext())
                                .putString("already_play", str);
                        startCurVideoViewControl(false);
                    }
                }).setNegativeButton("不播放", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCurVideoViewControl(true);
                    }
                }).create();
        // The dialog cannot be dismissed without choosing, so one of the two buttons always runs
        // and selects the current item.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Subclasses must call this with their root view before any playback, since the start, pause
     * and stop methods use mRecyclerView and mAdapter. The view needs a RecyclerView with id
     * recycler. The screen is kept on while the feed is shown.
     */
    protected void initView(View view) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRecyclerView = view.findViewById(R.id.recycler);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // PagerSnapHelper makes each fling settle on a single item, and a null item animator stops
        // change animations when handlers call notifyItemRangeChanged on the whole list.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(null);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mAdapter = new VideoFeedAdapter(getContext());
        mAdapter.setActionListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Event.Companion event = Event.Companion;
        event.register(this, "network", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> data) {
                // The payload must hold a Boolean under isWifi, or the cast fails. Nothing happens
                // on a switch to wifi. On a switch away from it, the current video pauses, and the
                // forced restart sends playback back through the mobile-data check.
                if (!(boolean) data.get("isWifi")) {
                    // 关闭原来的视频播放
                    pauseCurVideoView();
                    networkSwitching = true;
                    startCurVideoView();
                }
                return null;
            }
        });
        event.register(this, "video_comment", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> data) {
                // Needs Integer values under count and videoId. Each item whose id matches gets
                // the new comment count.
                int count = (int) data.get("count");
                int videoId = (int) data.get("videoId");
                for (int i = 0; i < homeVideoEntityList.size(); i++) {
                    if (homeVideoEntityList.get(i).getId() == videoId) {
                        homeVideoEntityList.get(i).setVideo_comment_nums(count);
                        mAdapter.notifyItemRangeChanged(0, homeVideoEntityList.size());
                    }
                }
                return null;
            }
        });

        event.register(this, "handleFocus", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> data) {
                // Applies the follow state to every item posted by that user, because one author
                // can appear many times in the feed. Items without a user are skipped. type is 1
                // for follow and 0 for unfollow, as emitted by gotoFollow.
                String friendId = (String) data.get("friendId");
                int type = (int) data.get("type");
                for (int i = 0; i < homeVideoEntityList.size(); i++) {
                    if (homeVideoEntityList.get(i) != null && homeVideoEntityList.get(i).getUser() != null) {
                        if (homeVideoEntityList.get(i).getUser().getId().equals(friendId)) {
                            homeVideoEntityList.get(i).getUser().setIs_follow(type);
                        }
                    }
                }
                mAdapter.notifyItemRangeChanged(0, homeVideoEntityList.size());
                return null;
            }
        });

        event.register(this, "handlePraise", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> data) {
                int videoId = (int) data.get("videoId");
                int type = (int) data.get("type");
                // num must be boxed as a Long, because casting an Integer to long fails. setPraise
                // and its success callback emit it that way. The values come from the server
                // response, so they replace the guesses made in setPraise.
                long num = (long) data.get("num");
                for (int i = 0; i < homeVideoEntityList.size(); i++) {
                    if (homeVideoEntityList.get(i).getId() == videoId) {
                        homeVideoEntityList.get(i).setVideo_like_nums(num);
                        homeVideoEntityList.get(i).setIs_like(type);
                    }
                }
                mAdapter.notifyItemRangeChanged(0, homeVideoEntityList.size());
                return null;
            }
        });

        event.register(this, "blacklist", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> data) {
                // Only the fragment whose simple name is HomeFragment removes the video in place.
                // Any other host closes its activity instead.
                if (getFragmentSimpleName().equals("HomeFragment")) {
                    int videoId = (int) data.get("videoId");
                    for (int i = 0; i < homeVideoEntityList.size(); i++) {
                        if (homeVideoEntityList.get(i).getId() == videoId) {
                            homeVideoEntityList.remove(i);
                            mAdapter.setVideos(homeVideoEntityList);
                            // 启动新的有效视频段
                            if (isResumed()) {
                                // Posted to run after setVideos has rebound the list.
                                // mCurrentPosition is reset to -1 so the item that moves into the
                                // removed slot counts as new and starts playing.
                                mRecyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCurrentPosition = -1;
                                        startCurVideoView();
                                    }
                                });
                            }
                            break;
                        }
                    }
                    ToastUtils.showLong(IQuestApplication.getAppContext(), "视频已加入黑名单");
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                return null;
            }
        });

        event.register(this, "realname-success", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> data) {
                // taskId is read, but the flag is cleared on every item that has a task, and then
                // the whole list is refreshed.
                int taskId = (int) data.get("taskId");
                for (int i = 0; i < homeVideoEntityList.size(); i++) {
                    if (homeVideoEntityList.get(i) != null && homeVideoEntityList.get(i).getTask() != null) {
                        homeVideoEntityList.get(i).getTask().setIs_need_verify(false);
                    }
                }

                mAdapter.notifyItemRangeChanged(0, homeVideoEntityList.size());
                return null;
            }
        });

        event.register(this, "delete_video", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> data) {
                // Note that the key here is video_id, while the other handlers use videoId. Only
                // the first matching item is removed, and playback is not restarted.
                int videoId = (int) data.get("video_id");
                for (int i = 0; i < homeVideoEntityList.size(); i++) {
                    if (homeVideoEntityList.get(i) != null) {
                        if (homeVideoEntityList.get(i).getId() == videoId) {
                            homeVideoEntityList.remove(i);
                            mAdapter.setVideos(homeVideoEntityList);
                            break;
                        }
                    }
                }
                return null;
            }
        });

        event.register(this, "login", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> data) {
                loginRefresh();
                return null;
            }
        });

        event.register(this, "refreshVideoInfo", new Function1<Map<String, ? extends Object>, Unit>() {
            @Override
            public Unit invoke(Map<String, ? extends Object> data) {
                // Ids of zero or below are ignored. When the fetch succeeds, the first item with
                // that id is replaced by the fresh entity. A failed fetch leaves the list
                // unchanged.
                int videoId = (int) data.get("videoId");
                if (videoId > 0) {
                    VideoModule.getVideo(videoId, new HttpEntityCallback<HomeVideoEntity>() {
                        @Override
                        public void onSuccess(HomeVideoEntity homeVideoEntity, int id) {
                            for (int i = 0; i < homeVideoEntityList.size(); i++) {
                                if (homeVideoEntityList.get(i) != null) {
                                    if (homeVideoEntityList.get(i).getId() == videoId) {
                                        homeVideoEntityList.set(i, homeVideoEntity);
                                        mAdapter.notifyItemRangeChanged(0, homeVideoEntityList.size());
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                        }
                    });
                }
                return null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the players before the event handlers are dropped.
        stopCurVideoView();
        if (mAdapter != null) {
            mAdapter.releasePreload();
        }
        Event.Companion event = Event.Companion;
        // Each name registered in onCreate is removed here, so a new handler added there needs a
        // matching line in this list.
        event.unregister(this, "network");
        event.unregister(this, "video_comment");
        event.unregister(this, "handleFocus");
        event.unregister(this, "handlePraise");
        event.unregister(this, "blacklist");
        event.unregister(this, "realname-success");
        event.unregister(this, "delete_video");
        event.unregister(this, "login");
        event.unregister(this, "refreshVideoInfo");
    }

    protected void startCurVideoView() {
        // 1 表示当前为 wifi 网络
        if (NetworkHelper.getNetworkType(getContext()) == 1) {
            startCurVideoViewControl(false);
        } else {
            // The day key is today's date followed by "true" or "false". The stored value matches
            // the agreement key only on the day the user said yes, so the consent dialog comes
            // back on the next day.
            String format = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis()));
            PreferenceHelper helper = PreferenceHelper.getInstance(IQuestApplication.getAppContext());
            String already = helper.getString("already_play", format + "false");
            String agree = format + "true";
            if (!already.equals(agree)) {
                // HostConfig.isDebugEnabled is used here as a one-shot switch. It is cleared
                // before the dialog is shown. On the already-agreed path, the data-usage toast
                // appears only while it is still true, and the toast clears it.
                HostConfig.isDebugEnabled = false;
                showNoWifiDialog(agree);
            } else {
                if (HostConfig.isDebugEnabled) {
                    HostConfig.isDebugEnabled = false;
                    ToastUtils.showShort(IQuestApplication.getAppContext(), "未连接wifi网络，播放将消耗流量");
                }
                startCurVideoViewControl(false);
            }
        }
    }

    protected void startCurVideoViewControl(boolean pause) {
        //  定位当前播放的组件
        int topPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

        // Because && binds tighter than ||, this reads: position 0, or a valid position other than
        // the current one, or a forced switch. With topPosition 3 and mCurrentPosition 3, nothing
        // happens. With topPosition -1, when no item is fully visible, nothing happens unless a
        // switch is forced. Position 0 always restarts, even when it is already playing.
        if (topPosition == 0 || topPosition >= 0 && mCurrentPosition != topPosition || networkSwitching) {
            networkSwitching = false;
            //  停止上一个视频
            stopCurVideoView();
            mCurrentPosition = topPosition;
            //  拿到需要播放的下一个视图
            View nextView = mRecyclerView.findViewWithTag(mCurrentPosition);
            //  如果下一个视图不为空
            if (nextView != null) {
                VideoFeedAdapter.ViewHolder holder = (VideoFeedAdapter.ViewHolder) mRecyclerView.getChildViewHolder(nextView);
                mAdapter.setCurrentHolder(holder, mCurrentPosition);
                // Only items after the first are recorded, and only while the profile is
                // incomplete.
                if ((mCurrentPosition > 0) && ((!UserSession.isProfileComplete()))) {
                    first_id = "" + holder.videoId;
                }
                // When the fragment is not resumed, the holder is still started and then paused at
                // once, so the item is set up but does not play in the background.
                if (isResumed()) {
                    mAdapter.play();
                    if (pause) {
                        pauseCurVideoView();
                    }
                } else {
                    mAdapter.play();
                    pauseCurVideoView();
                }
            }
        }
    }

    /**
     * Resumes the adapter's current player, and does nothing before initView has created the
     * adapter.
     */
    public void continueCurVideoView() {
        if (mAdapter != null) {
            mAdapter.resume();
        }
    }

    public void pauseCurVideoView() {
        if (mAdapter != null) {
            mAdapter.pause();
        }
    }

    /**
     * Releases the current player, unlike pauseCurVideoView, so the next play has to set up the
     * player again.
     */
    protected void stopCurVideoView() {
        if (mAdapter != null) {
            mAdapter.release();
        }
    }

    @Override
    public void gotoLoaction(HomeVideoEntity homeVideoEntity) {

    }

    @Override
    public void setPraise(HomeVideoEntity entity) {
        // The login check comes before the null check, so a null entity still opens login but
        // leaves first_id as it was.
        if (!UserSession.isProfileComplete()) {
            if (entity != null) {
                first_id = "" + entity.getId();
            }
            RouteNavigator.openLogin();
            return;
        }
        if (entity == null) {
            return;
        }
        int videoId = entity.getId();
        // The old values are taken before the list is changed below, because entity may be the
        // same object as the list item. onFail uses them to restore the like state if the request
        // fails.
        boolean wasLiked = entity.getIs_like();
        long oldLikeNums = entity.getVideo_like_nums();
        VideoModule.setVideoLike(videoId, !entity.getIs_like(), new HttpEntityCallback<LikeVideoEntity>() {
            @Override
            public void onSuccess(LikeVideoEntity likeUserEntity, int id) {
                if (likeUserEntity != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("videoId", entity.getId());
                    data.put("num", (long) likeUserEntity.getVideo_like_nums());
                    data.put("type", likeUserEntity.getIs_like());
                    // On success the server's count and state go out as a handlePraise event. The
                    // handler in onCreate then applies them to this fragment's list and to any
                    // other registered fragment.
                    Event.Companion.emit("handlePraise", data);
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                for (int k = 0; k < homeVideoEntityList.size(); k++) {
                    if (homeVideoEntityList.get(k).getId() == videoId) {
                        homeVideoEntityList.get(k).setVideo_like_nums(oldLikeNums);
                        homeVideoEntityList.get(k).setIs_like(wasLiked ? 1 : 0);
                    }
                }
                mAdapter.notifyItemRangeChanged(0, homeVideoEntityList.size());
            }
        });
        // Optimistic update, done right away without waiting for the request. For example, a liked
        // video with 10 likes shows 9 and unliked, and a failure puts back 10 and liked.
        for (int i = 0; i < homeVideoEntityList.size(); i++) {
            if (homeVideoEntityList.get(i).getId() == videoId) {
                homeVideoEntityList.get(i).setVideo_like_nums(entity.getIs_like() ? entity.getVideo_like_nums() - 1 : entity.getVideo_like_nums() + 1);
                homeVideoEntityList.get(i).setIs_like(!entity.getIs_like() ? 1 : 0);
            }
        }
        mAdapter.notifyItemRangeChanged(0, homeVideoEntityList.size());
    }

    @Override
    public void share(HomeVideoEntity entity) {
        if (!UserSession.isProfileComplete()) {
            if (entity != null) {
                first_id = "" + entity.getId();
            }
            RouteNavigator.openLogin();
            return;
        }
        if (entity == null || entity.getUser() == null) {
            return;
        }
        // A status of 0 blocks sharing, and so does a task that is not public. Both show a toast
        // and stop before any share parameters are built.
        if (entity.getVideo_status() == 0) {
            ToastUtils.showShort(IQuestApplication.getAppContext(), "发布中的任务不能被分享");
            return;
        }

        //   私密视频不能被分享
        if (entity.getTask() != null) {
            if (entity.getTask().getIs_public() != 1) {
                ToastUtils.showShort(IQuestApplication.getAppContext(), "私密任务不能被分享");
                return;
            }
        }

        webEntity = new PlatformUmengShare.ShareParams();
        webEntity.activity = (BaseActivity) getActivity();
        webEntity.title = entity.getShare_describe();
        webEntity.description = entity.getShare_title();
        webEntity.imageUrl = entity.getVideo_cover();
        webEntity.shareUrl = entity.getWeb_url();
        webEntity.videoUrl = entity.getVideo_url();
        webEntity.coverUrl = entity.getUser().getAvatar();
        webEntity.videoId = entity.getId();
        webEntity.incomeAccount = entity.getUser().getIshouru_id();
        webEntity.taskTitle = "video";

        // These fields are passed to the share options along with the content fields, so the
        // report entry can target this video's author.
        webEntity.reportObjectId = entity.getUser_id();
        webEntity.reportObjectType = "3";
        webEntity.reportReasonId = entity.getId();

        webEntity.listener = new PlatformUmengShare.ShareListener() {
            @Override
            public void onErrorPlatform(int platform, Throwable throwable) {
                super.onErrorPlatform(platform, throwable);
            }

            @Override
            public void onResultPlatform(int platform) {
                super.onResultPlatform(platform);
            }

            @Override
            public void onStartPlatform(int platform) {
                super.onStartPlatform(platform);
                // The share count is sent when the platform share starts. When the server accepts
                // it, the local count of the first matching item goes up by one.
                VideoModule.shareVideo(entity.getId(), platform, new HttpEntityCallback<String>() {
                    @Override
                    public void onSuccess(String s, int id) {
                        for (int i = 0; i < homeVideoEntityList.size(); i++) {
                            if (homeVideoEntityList.get(i).getId() == entity.getId()) {
                                homeVideoEntityList.get(i).setVideo_share_nums(homeVideoEntityList.get(i).getVideo_share_nums() + 1);
                                mAdapter.notifyItemRangeChanged(0, homeVideoEntityList.size());
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

                    }
                });
            }

            @Override
            public void onCancelPlatform(int platform) {
                super.onCancelPlatform(platform);
            }
        };

        // The viewer's own videos get a delete option, while other people's videos get blank and
        // report options instead. Both lists also include photo and qrCode.
        if (UserSession.getUserInfo() != null && entity.getUser() != null && UserSession.getUserInfo().getId().equals(entity.getUser().getId())) {
            String options[] = new String[]{"photo", "qrCode", "delete"};
            PlatformUmengShare.shareWithOptions(webEntity, ShareActionPopup.SHARE_OPTIONS, options);
        } else {
            String options[] = new String[]{"photo", "qrCode", "blank", "report"};
            PlatformUmengShare.shareWithOptions(webEntity, ShareActionPopup.SHARE_OPTIONS, options);
        }
    }

    @Override
    public void search() {
        first_id = "";
        // Only HomeFragment opens the search page. Other hosts close their activity.
        if (getFragmentSimpleName().equals("HomeFragment")) {
            RouteNavigator.openWeexPage(true, "search/index2.js",null);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void gotoUserPage(HomeVideoEntity entity) {
        if (!UserSession.isProfileComplete()) {
            if (entity != null) {
                first_id = "" + entity.getId();
            }
            RouteNavigator.openLogin();
            return;
        }
        if (entity == null || entity.getUser() == null) {
            return;
        }
        RouteNavigator.openPersonDetails(entity.getUser().getId());
    }

    @Override
    public void gotoCommentList(HomeVideoEntity entity, int videoId, long commentNum) {
        // commentNum is cast to int for the dialog. The dialog is shown through the activity's
        // fragment manager, so this needs an attached activity.
        VideoCommentDialogFragment.newInstance(videoId, (int) commentNum).show(getActivity().getSupportFragmentManager(), "dialog");
    }

    @Override
    public void gotoVip() {
        first_id = "";
        // Shows a static hint with one close button whose click listener does nothing. first_id is
        // cleared first.
        TwoButtonHintDialog.showHint(getActivity(), "获得达人认证的方法",
                "\n1、准备3个以上能够表现个人特长、才华的视频秀，必须是已发布的；\n" +
                        "2、在聊天界面，向“爱收入小助手”官方服务号发送“申请成为达人”消息；并将上述3个视频秀分享给小助手；\n" +
                        "3、客服会在3个工作日内反馈结果。", null, "关闭", new BaseDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view, int which) {

                    }
                });
    }

    @Override
    public void gotoFollow(HomeVideoEntity entity) {
        if (!UserSession.isProfileComplete()) {
            if (entity != null) {
                first_id = "" + entity.getId();
            }
            RouteNavigator.openLogin();
            return;
        }

        if (entity == null || entity.getUser() == null) {
            return;
        }
        boolean isFollow = true;
        // Toggles the current follow state: 1 means following, so the request unfollows, and any
        // other value makes it follow.
        if (entity.getUser().getIs_follow() == 1) {
            isFollow = false;
        }
        // A copy that does not change, needed because isFollow is reassigned and the anonymous
        // callback can only capture effectively final locals.
        boolean follow = isFollow;
        FriendModule.changeFriend(entity.getUser().getId(), isFollow, new HttpEntityCallback<String>() {
            @Override
            public void onSuccess(String s, int id) {
                Map<String, Object> data = new HashMap<>();
                data.put("friendId", entity.getUser().getId());
                if (follow) {
                    data.put("type", 1);
                } else {
                    data.put("type", 0);
                }
                // Emitting handleFocus, not changing the list directly, lets every registered feed
                // update all videos by this user.
                Event.Companion.emit("handleFocus", data);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        });
    }

    @Override
    public void gotoActivity(HomeVideoEntity entity) {
        if (entity != null) {
            // Opens the task activity link only when has_act is true. A null entity does nothing.
            if (entity.getHas_act()) {
                JumpActivityModule.StartActivityByAgreement(entity.getTask_act().getUrl());
            }
        }
    }

    @Override
    public void joinTask(HomeVideoEntity entity) {
        // Video type 5 opens the order page with the video id before any login check. Every other
        // type requires a complete profile first.
        if (entity.getVideo_type() == 5) {
            Map<String, Object> data = new HashMap<>();
            data.put("videoId", entity.getId());
            RouteNavigator.openFlutterPageWithMask("place_order", data, true);
        } else {
            if (!UserSession.isProfileComplete()) {
                if (entity != null) {
                    first_id = "" + entity.getId();
                }
                RouteNavigator.openLogin();
                return;
            }
            // Runs only when the viewer is not the author, or when either id is missing. On the
            // viewer's own videos the method does nothing. Type 3 opens a private chat with the
            // author, and type 4 opens the linked activity when there is one.
            if (UserSession.getUserInfo() == null || UserSession.getUserInfo().getId() == null ||
                    entity.getUser() == null || entity.getUser().getId() == null || !UserSession.getUserInfo().getId().equals(entity.getUser().getId())) {
                //   跳转私聊或者跳转活动
                if (entity.getVideo_type() == 3) {
                    // Sets the conversation screen's static stateType to 2 before the chat opens.
                    ImConversationActivity.stateType = 2;
                    RongIMModule.openPrivateChat(IQuestApplication.getResumedActivity(), entity.getUser().getId(), entity.getUser().getName());
                } else if (entity.getVideo_type() == 4) {
                    if (entity.getActivity() != null) {
                        JumpActivityModule.StartActivityByAgreement(entity.getActivity().getUrl());
                    }
                }
            }
        }
    }
}
