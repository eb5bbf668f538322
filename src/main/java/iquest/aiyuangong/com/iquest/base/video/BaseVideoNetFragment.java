/*
 * Manages one SuperPlayerView that a fragment moves between MySuperPlayerView containers in its
 * list and the activity content view for fullscreen. initPlayer creates the player and must run
 * first; until then each method here that uses the player checks for null and does nothing.
 * startPlay moves the player into a container and plays a model, while checkPlayOuter detaches it
 * once it scrolls out of the RecyclerView in portrait. Fragment pause and resume pause the player
 * and resume it only if it was playing, and onDestroyView releases it.
 */
package iquest.aiyuangong.com.iquest.base.video;

import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.liteav.demo.play.SuperPlayerGlobalConfig;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import iquest.aiyuangong.com.common.base.fragment.BaseNetFragment;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.widget.MySuperPlayerView;

@SuppressWarnings("all")
public abstract class BaseVideoNetFragment extends BaseNetFragment {
    /**
     * The player is shared by every container, so playing in one container takes it out of the
     * previous one.
     */
    private SuperPlayerView superVodPlayerView;
    // 记录播放器状态
    private boolean isPlaying = false;

    /**
     * Pauses the player, removes it from its container and shows that container's video cover
     * again. If the parent is not a MySuperPlayerView, or the player is null, the exception is
     * caught and printed, and the player stays where it is.
     */
    private void uninitPlayState() {
        try {
            MySuperPlayerView parent =
                (MySuperPlayerView) superVodPlayerView.getParent();
            if (parent != null && parent.getChildCount() > 0) {
                superVodPlayerView.onPause();
                parent.removeView(superVodPlayerView);
                parent.setVideoCoverLayout(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call on list scroll; the player is detached only when it is wholly outside the list's
     * visible band, so a partly visible player keeps playing.
     */
    public void checkPlayOuter(RecyclerView recyclerView) {
        if (superVodPlayerView == null) {
            return;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        int[] contentRect = new int[2];
        recyclerView.getLocationOnScreen(contentRect);// 获取元素对于屏幕的偏移位置，如果已滑出屏幕取消播放
        int[] vodRect = new int[2];
        superVodPlayerView.getLocationOnScreen(vodRect);

        // Screen y coordinates: if the list is at y=200 with height 1000 it spans 200 to 1200, so
        // a 300-high player at y=-150 ends at 150 and is out above, one at y=1250 is out below,
        // and one at y=100 stays.
        if (vodRect[1] + superVodPlayerView.getHeight() < contentRect[1]
            || vodRect[1] > contentRect[1] + recyclerView.getHeight()) {
            uninitPlayState();
        }
    }

    /**
     * Registers the fullscreen callbacks on a new player; startPlay does nothing until this has
     * run.
     */
    public void initPlayer() {
        superVodPlayerView = new SuperPlayerView(getContext());
        superVodPlayerView.setPlayerViewCallback(new SuperPlayerView.PlayerViewCallback() {
            // The list container the player left on entering fullscreen, kept so showViews can put
            // it back.
            private MySuperPlayerView parentView;

            @Override
            public void hideViews() {
                // 显示全屏
                if (superVodPlayerView == null) {
                    return;
                }
                ViewGroup viewGroup =
                    (ViewGroup) IQuestApplication.getResumedActivity().findViewById(android.R.id.content);


                // Removes any view already using fullscreen_id from the content view before the
                // player is added.
                View view = viewGroup.findViewById(R.id.fullscreen_id);
                if (view != null) {
                    viewGroup.removeView(view);
                }

                // The cast expects the player to sit in a MySuperPlayerView, which holds after
                // startPlay.
                parentView = (MySuperPlayerView) superVodPlayerView.getParent();

                parentView.removeView(superVodPlayerView);
                FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // The player fills the content view, and the immersive flags hide the status and
                // navigation bars.
                viewGroup.addView(superVodPlayerView, params);
                superVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }

            @Override
            public void showViews() {
                // 显示非全屏
                if (superVodPlayerView == null) {
                    return;
                }
                ViewGroup viewGroup =
                    (ViewGroup) IQuestApplication.getResumedActivity().findViewById(android.R.id.content);
                // Moves the player back to index 0 of the saved container; with no saved container
                // it is only removed from the content view.
                viewGroup.removeView(superVodPlayerView);
                if (parentView != null) {
                    parentView.addView(superVodPlayerView, 0);
                }

                superVodPlayerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }

            @Override
            public void onQuit(int type) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (superVodPlayerView != null) {
            superVodPlayerView.release();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (superVodPlayerView != null) {
            // Saved before pausing so onFragmentResume resumes only playback that was running.
            isPlaying = superVodPlayerView.isPlaying();
            superVodPlayerView.onPause();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (superVodPlayerView != null && isPlaying) {
            superVodPlayerView.onResume();
        }
    }

    /**
     * Detaches the player from its old container, sizes it to view's current width and height
     * (zero by zero if view is not laid out yet), adds it at index 0, resets and configures it,
     * plays model and gives view the player's state callbacks. Nothing happens if initPlayer has
     * not run or view is null.
     */
    protected void startPlay(SuperPlayerModel model, SuperPlayerGlobalConfig playerGlobalConfig, MySuperPlayerView view) {
        if (superVodPlayerView != null && view != null) {
            uninitPlayState();
            superVodPlayerView.setLayoutParams(new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight()));
            view.addView(superVodPlayerView, 0);
            superVodPlayerView.resetPlayer();
            superVodPlayerView.setSuperPlayerGlobalConfig(playerGlobalConfig);
            superVodPlayerView.playWithMode(model);
            superVodPlayerView.setPlayerStateCallback(view);
        }
    }

    public void onPlayerEvent(int type) {

    }
}
