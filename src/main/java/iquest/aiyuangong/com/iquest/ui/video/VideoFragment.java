/*
 * Plays videos whose source comes from router params. An Integer "id" loads one video from the
 * server, and a non-empty "list" is converted into entities. With neither, the activity finishes.
 * onCreateView picks the source and then calls initView, which shows list data, scrolls to "index"
 * and listens for "delete_video" to close the screen. showData hands the list to the adapter and
 * starts the current video after layout. Pause and resume control playback and report dwell time
 * to Baidu Mobile Stats, along with the size of the shared videoIds list, which each pause then
 * clears.
 */
package iquest.aiyuangong.com.iquest.ui.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.weexbox.core.event.Event;
import com.weexbox.core.net.callback.HttpEntityCallback;

import iquest.aiyuangong.com.common.util.DelayUtil;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.base.video.BaseVideoFragment;
import iquest.aiyuangong.com.iquest.data.entity.HomeVideoEntity;
import iquest.aiyuangong.com.iquest.module.VideoModule;
import iquest.aiyuangong.com.iquest.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoFragment extends BaseVideoFragment {
    /**
     * Static, so every VideoFragment instance shares it; its size is reported as the viewed-video
     * count on each pause, then it is emptied.
     */
    public static List<Integer> videoIds = new ArrayList<>();
    /**
     * Id of the single video fetched by onRefresh; it stays at its default 0 when the screen is
     * opened from a "list".
     */
    int videoId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected String getFragmentSimpleName() {
        return "VideoFragment";
    }


    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mAdapter.setTopLayoutVisible(true);
        mAdapter.setSearchMode(true);
        mAdapter.setBottomViewVisible(false);
        // In list mode onCreateView has already filled homeVideoEntityList before calling
        // initView, so showData has data to pass to the adapter here.
        if (!EmptyUtils.isEmpty(getRouter().getParams().get("list"))) {
            showData();
        }

        if (!EmptyUtils.isEmpty(getRouter().getParams().get("index"))) {
            // The cast unboxes "index", so it must hold an Integer; the scroll follows the adapter
            // data set just above.
            mRecyclerView.scrollToPosition((int) getRouter().getParams().get("index"));
        }

        // Closes this screen when the deleted video is the one loaded here; the handler has no
        // result, hence null.
        Event.Companion.register(this, "delete_video", params -> {

            int id = (Integer) params.get("video_id");
            if (id == videoId) {
                getActivity().finish();
            }
            return null;
        });
    }

    @Override
    protected void loginRefresh() {
        onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        first_id = "";
        // Checked in order: an Integer "id" wins over "list", so a screen given both loads from
        // the server and ignores the list.
        if (getRouter() != null && getRouter().getParams() != null && getRouter().getParams().get("id") instanceof Integer) {
            videoId = (int) getRouter().getParams().get("id");
            getLoadDialogHelper().showLoad(getActivity(), true);
            onRefresh();
        } else if (!EmptyUtils.isEmpty(getRouter().getParams().get("list"))) {
            List list = (List) getRouter().getParams().get("list");
            homeVideoEntityList.clear();
            for (int i = 0; i < list.size(); i++) {
                // Each element is round-tripped through fastjson text, so the maps passed by the
                // router become HomeVideoEntity objects.
                homeVideoEntityList.add(JSON.parseObject(JSON.toJSONString(list.get(i)), HomeVideoEntity.class));
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        // initView is called explicitly only after the data source is prepared, so its "list"
        // check finds the filled list.
        initView(contentView);
        return contentView;
    }

    private void onRefresh() {
        // Success replaces the list with the single fetched entry and shows it; any failure closes
        // the loading dialog and finishes the activity.
        VideoModule.getVideo(videoId, new HttpEntityCallback<HomeVideoEntity>() {
            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                getLoadDialogHelper().close();
                // Only a positive errorCode shows the "video deleted" toast; other failures close
                // the screen without a message.
                if (errorCode > 0) {
                    ToastUtils.showShort(IQuestApplication.getAppContext(), "该视频已删除");
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onSuccess(HomeVideoEntity data, int id) {
                getLoadDialogHelper().close();
                homeVideoEntityList.clear();
                homeVideoEntityList.add(data);
                showData();
            }
        });
    }

    private void showData() {
        if (homeVideoEntityList != null && homeVideoEntityList.size() > 0) {
            mAdapter.setVideos(homeVideoEntityList);
            // Posting defers startCurVideoView until the RecyclerView has laid out the new adapter
            // data.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    startCurVideoView();
                }
            });
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Playback is paused 500 ms later through DelayUtil rather than immediately.
        DelayUtil.postDelayed(new Runnable() {
            public void run() {
                pauseCurVideoView();
            }
        }, 500);
        // Ends the "videoTime" timing started in onFragmentResume; start and end must use the same
        // event id and label to pair up.
        com.baidu.mobstat.StatService.onEventEnd(getActivity(), "videoTime", "首页视频tab停留时间");
        Map<String, String> map = new HashMap<String, String>();
        // For example, three collected ids report count "3"; the clear below then starts the next
        // visit from zero.
        map.put("count", videoIds.size() + "");
        com.baidu.mobstat.StatService.onEvent(getActivity(), "videoPlayCount", "首页浏览视频个数", 1, map);
        videoIds.clear();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        continueCurVideoView();
        com.baidu.mobstat.StatService.onEventStart(getActivity(), "videoTime", "首页视频tab停留时间");
    }

}
