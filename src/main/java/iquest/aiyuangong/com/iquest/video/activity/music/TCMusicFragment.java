/*
 * Shows one page of music tracks, plays a tapped track as a looping stream, and returns a track's
 * local file to the hosting activity when its choose button is tapped. A row tap goes to play,
 * which asks the presenter to toggle the selection. A true result prepares the URL asynchronously;
 * onPrepared then starts playback and has the presenter mark the track as playing. List updates
 * come back through the MusicView methods, which hand the presenter's list to the adapter. Hiding
 * the page stops playback and clears the selection, and destroying the view releases the player.
 */
package iquest.aiyuangong.com.iquest.video.activity.music;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import iquest.aiyuangong.com.common.base.fragment.BaseNetFragment;
import iquest.aiyuangong.com.iquest.R;
import iquest.aiyuangong.com.iquest.data.entity.MusicEntity;

import java.io.IOException;
import java.util.List;

public class TCMusicFragment extends BaseNetFragment implements MusicContract.MusicView, MusicAdapter.MusicItemListener, OnMoreListener {

    private SuperRecyclerView superRecyclerView;
    private MusicContract.MusicPresenter presenter;
    private MusicAdapter mAdapter;
    private MediaPlayer mediaPlayer;
    /**
     * Set by both a filled list and an empty result, so onFragmentResume calls presenter.start
     * only until one of them has arrived.
     */
    private boolean isLoadDataSuccess = false; //数据时候加载成功

    @Override
    public void setPresenter(MusicContract.MusicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected String getFragmentSimpleName() {
        return "TCMusicFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.super_recyclerview_no_div;
    }

    private void initView(View view) {
        // Created per view and released in onDestroyView, which sets the field to null; the null
        // checks elsewhere depend on that.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
        // Runs after prepareAsync finishes; only then does the selected row move from state 1
        // (loading) to state 2 (playing).
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                presenter.markSelectedAsPlaying();
            }
        });
        superRecyclerView = (SuperRecyclerView) view.findViewById(R.id.recycler);
        mAdapter = new MusicAdapter(getContext());
        mAdapter.setListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        superRecyclerView.setLayoutManager(linearLayoutManager);
        superRecyclerView.getRecyclerView().setItemAnimator(null);
        superRecyclerView.getMoreProgressView().getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
        superRecyclerView.setAdapter(mAdapter);
        // onMoreAsked calls presenter.loadMore; the listener is removed once a response reports
        // that no more items exist.
        superRecyclerView.setOnMoreListener(this);

    }

    @Override
    public void setRefreshCompleteState(boolean isSuccess, boolean hasMore) {

    }

    @Override
    public void setLoadMoreCompleteState(boolean isSuccess, boolean hasMore) {

    }

    @Override
    public void clearLoading() {
        getLoadDialogHelper().close();
    }
    @Override
    public void clearLoadingAndProgress() {
        getLoadDialogHelper().clear();
    }

    @Override
    public void showNoMoreData(boolean hasMore) {

    }

    @Override
    public void showMoreMusicList(boolean hasMore, List<MusicEntity> musicList) {
        // The presenter passes its whole accumulated list, not just the new page, so replacing the
        // adapter's items shows every loaded track.
        mAdapter.setItems(musicList);

        if (!hasMore) {//没有更多了
            // Removing the listener stops further loadMore requests, and hiding the progress view
            // removes the bottom spinner.
            superRecyclerView.removeMoreListener();
            superRecyclerView.hideMoreProgress();
        }
    }

    @Override
    public void showMusicList(boolean hasMore, List<MusicEntity> musicList) {
        // Marks the data as loaded so later resumes do not call presenter.start again, then swaps
        // the loading page for the content.
        isLoadDataSuccess = true;
        hideLoadPage();
        mAdapter.setItems(musicList);

        if (!hasMore) {//没有更多了
            superRecyclerView.removeMoreListener();
            superRecyclerView.hideMoreProgress();
        }
    }

    @Override
    public void hideLoadPage() {
            showPage(PAGE_TYPE_SUCESS);
    }

    @Override
    public void showLoadPage() {
            showPage(PAGE_TYPE_LOADING);
    }

    /**
     * false means a first load: the presenter shows its loading dialog, and a failure shows the
     * fail page instead of a refresh state.
     */
    @Override
    public void onStartLoad() {
        presenter.loadData(false);
    }

    @Override
    public void showProgressWithText(String text, int progress) {
        getLoadDialogHelper().showProgressWithText(getContext(), text, progress);
    }

    @Override
    public void showLoadWithText(String text) {
        if (!TextUtils.isEmpty(text)) {
            getLoadDialogHelper().showLoadWithText(getContext(), text);
        } else {
            getLoadDialogHelper().showLoad(getContext(), true);
        }
    }

    @Override
    public void notifyDataSetChanged(List<MusicEntity> musicList) {
        mAdapter.setItems(musicList);
    }

    @Override
    public void showFailLoadPage() {
        getLoadDialogHelper().close();
        showPage(PAGE_TYPE_FAIL);
    }

    @Override
    public void showNoDataPage() {
        // An empty result also counts as loaded, so resuming keeps the no-data page instead of
        // asking the presenter to start again.
        isLoadDataSuccess = true;
        showPage(PAGE_TYPE_NODATA);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        presenter.loadMore();
    }

    /**
     * Tapping the selected track again makes toggleSelection return false, which stops and resets
     * the player. Tapping another track puts it in state 1 and returns true. reset returns the
     * player to idle, which setDataSource needs even while another track plays.
     */
    @Override
    public void play(String url, int id) {
        try {
            if (!presenter.toggleSelection(id)) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                return;
            }
            mediaPlayer.reset();
            mediaPlayer.setLooping(true);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.reset();
            presenter.clearSelection();
        }
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
    }

    @Override
    public void download(MusicEntity entity) {
        presenter.download(entity);
    }

    @Override
    public void comeback(String localPath, String musicName) {
        Intent dataIntent = new Intent();
        MusicEntity entity = new MusicEntity();
        entity.setLocal_url(localPath);
        entity.setMusic_name(musicName);
        dataIntent.putExtra("music", entity);
        if (getActivity() != null) {
            // The "music" extra carries only the local path and the name. Skipped when the
            // fragment is detached.
            getActivity().setResult(TCMusicActivity.RESULT_CODE_MUSIC, dataIntent);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page goes off screen its track stops and the selection is cleared, so coming
        // back starts with nothing selected. The null check covers a hint that arrives before
        // onCreateView or after onDestroyView.
        if (!isVisibleToUser) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                presenter.clearSelection();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release frees the player, and setting the field to null makes setUserVisibleHint skip it
        // afterwards.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Until a list or an empty result has been shown, each resume calls presenter.start, which
        // shows the constructor's list or the no-data page.
        if (presenter != null) {
            if (!isLoadDataSuccess) {//数据没加载成功
                presenter.start();
            }
        }
    }
}
