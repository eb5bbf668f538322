/*
 * Holds the track list for one music page, remembers the selected track, and drives loading,
 * paging, selection and download for the view. Each entity's isSelect is its selection state: 0
 * unselected, 1 selected while the player prepares, 2 playing. toggleSelection sets 1,
 * markSelectedAsPlaying turns 1 into 2, and clearSelection resets all to 0; each then pushes the
 * list to the view. Paging sends the lastId from the previous response. A chosen track is
 * downloaded into the music folder unless its file already exists there, and its local path then
 * goes to the view through comeback.
 */
package iquest.aiyuangong.com.iquest.video.activity.music;

import android.content.Context;

import com.weexbox.core.net.callback.HttpEntityCallback;

import iquest.aiyuangong.com.common.util.DelayUtil;
import iquest.aiyuangong.com.common.util.ToastUtils;
import iquest.aiyuangong.com.common.util.net.download.DownloadListener;
import iquest.aiyuangong.com.common.util.net.download.DownloadUtils;
import iquest.aiyuangong.com.iquest.AppConstants;
import iquest.aiyuangong.com.iquest.data.entity.MusicEntity;
import iquest.aiyuangong.com.iquest.data.entity.MusicListEntity;
import iquest.aiyuangong.com.iquest.module.MusicApi;
import iquest.aiyuangong.com.iquest.utils.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TCMusicPresenter implements MusicContract.MusicPresenter {
    private final MusicContract.MusicView view;
    private final Context context;
    /**
     * Tracks requested per fetch, for both the first load and each loadMore.
     */
    private int pageSize = 20;
    /**
     * Cursor taken from each response; reset to empty for a fresh load and sent with loadMore.
     */
    private String lastId = "";
    private boolean hasMore = false;
    private List<MusicEntity> musicList = new ArrayList<>();
    /**
     * 0 stands for no selection, so tapping a track whose id is 0 while nothing is selected takes
     * the "played" branch of toggleSelection and returns false.
     */
    private int selectedId = 0; //当前选中的歌曲id

    /**
     * The given list becomes the working list that start shows and loadMore appends to; the view
     * gets its presenter before this list is assigned.
     */
    public TCMusicPresenter(MusicContract.MusicView view, Context context, List<MusicEntity> musicList) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
        this.musicList = musicList;
    }

    @Override
    public void markSelectedAsPlaying() {
        // Only a row still in state 1 moves to 2, so a track cleared while it was preparing stays
        // unselected.
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).getIsSelect() == 1) {
                musicList.get(i).setIsSelect(2);
            }
        }
        view.notifyDataSetChanged(musicList);
    }

    @Override
    public void loadMore() {
        MusicApi.fetchMusicList(lastId, pageSize, new HttpEntityCallback<MusicListEntity>() {
            @Override
            public void onSuccess(MusicListEntity response, int id) {
                // Each page is appended to the same list and the whole list is sent to the view;
                // an empty page sets hasMore to false, which makes the view stop asking for more.
                lastId = response.getLast_id();
                if (response.getData().size() > 0) {
                    hasMore = true;
                    musicList.addAll(response.getData());
                } else {
                    hasMore = false;
                }
                view.showMoreMusicList(hasMore, musicList);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                // On failure the list is unchanged and hasMore keeps its previous value.
                view.setLoadMoreCompleteState(false, hasMore);
            }
        });

    }

    @Override
    public void pause2() {
        view.showNoMoreData(hasMore);
    }

    @Override
    public void stop() {

    }

    @Override
    public void start() {
        // Shows the list passed at construction if it has entries, otherwise the no-data page; it
        // does not fetch.
        if (musicList.size() > 0) {
            view.notifyDataSetChanged(musicList);
        }else{
            view.showNoDataPage();
        }
    }

    /**
     * With isRefresh false, the loading dialog is shown and a failure shows the fail page. With
     * true, no dialog is shown and a failure goes to setRefreshCompleteState.
     */
    @Override
    public void loadData(final boolean isRefresh) {
        if (!isRefresh) {
            view.showLoadWithText(null);
        }

        // Reset before the request so the fetch starts from the first page; a later loadMore uses
        // the lastId from this response.
        lastId = "";
        hasMore = false;

        MusicApi.fetchMusicList(lastId, pageSize, new HttpEntityCallback<MusicListEntity>() {

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {
                if (isRefresh) {
                    view.setRefreshCompleteState(false, hasMore);
                } else {
                    view.showFailLoadPage();
                }
            }

            @Override
            public void onSuccess(MusicListEntity response, int id) {

                if (!isRefresh) {
                    view.clearLoading();
                }

                lastId = response.getLast_id();
                if (response.getData().size() > 0) {
                    hasMore = true;
                    // The response's list replaces the working list instead of being appended; on
                    // an empty response the old list stays and only the no-data page is shown.
                    musicList = response.getData();
                    view.showMusicList(hasMore, musicList);
                } else {
                    hasMore = false;
                    view.showNoDataPage();
                }
            }
        });
    }

    @Override
    public void clearSelection() {
        for (int i = 0; i < musicList.size(); i++) {
            musicList.get(i).setIsSelect(0);
        }
        // Resetting selectedId makes the next tap on any track count as a new selection.
        selectedId = 0;
        view.notifyDataSetChanged(musicList);
    }

    @Override
    public void download(final MusicEntity entity) {
        view.showLoadWithText(null);
        String[] parts = entity.getDownload_url().split("//");
        final String filename = parts[parts.length - 1];
        // If the target path does not resolve inside the music folder, the dialog closes and a
        // failure toast is shown without downloading.
        if (!isInsideMusicDir(AppConstants.StoragePaths.musicDir + File.separator + filename)) {
            view.clearLoading();
            ToastUtils.showLong(context, "下载失败");
            return;
        }
        // musics文件夹
        if (FileUtils2.fileExists(AppConstants.StoragePaths.musicDir + File.separator + filename)) {
            // A file already at the target path is returned to the view without downloading.
            view.clearLoading();
            view.comeback(AppConstants.StoragePaths.musicDir + File.separator + filename, entity.getMusic_name());
        } else {
            // The download runs on a background thread. Each callback posts back to the main
            // thread, because the view methods touch dialogs and the activity.
            DelayUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DownloadUtils.download(0, new DownloadListener() {
                        @Override
                        public void onProgress(int id, String url, final String savePath, final float progress) {
                            DelayUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.clearLoading();
                                    // Each update closes the plain loading dialog and shows the
                                    // progress dialog with the percentage cut to an int, so 42.7
                                    // shows as 42.
                                    view.showProgressWithText("下载中", (int) progress);
                                }
                            });

                        }

                        @Override
                        public void onSuccess(int id, String url, final String savePath) {
                            DelayUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.clearLoadingAndProgress();
                                    view.comeback(savePath,entity.getMusic_name());
                                }
                            });

                        }

                        @Override
                        public void onFailure(int id, String url, final String savePath) {
                            DelayUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.clearLoadingAndProgress();
                                    // The file at savePath is deleted on failure, so the existence
                                    // check above will not return a partial download later.
                                    new File(savePath).delete();
                                    ToastUtils.showLong(context, "下载失败");
                                }
                            });

                        }
                    }, entity.getDownload_url(), AppConstants.StoragePaths.musicDir + File.separator + filename);
                }
            });

        }

    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. A path counts
     * as inside only if it starts with the folder path plus a separator, so the folder itself or a
     * sibling such as musicDir2 does not match. An IOException counts as outside.
     */
    private static boolean isInsideMusicDir(String path) {
        try {
            String base = new File(AppConstants.StoragePaths.musicDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 更改数据的选中状态
     *
     * @param id
     */
    @Override
    public boolean toggleSelection(int id) { //false停止播放 ， true 开始播放
        // Tapping the selected id again clears every row and returns false so the caller stops
        // playback.
        if (id == selectedId) {//播放过的
            selectedId = 0;
            clearSelection();
            view.notifyDataSetChanged(musicList);
            return false;
        } else {//没播放过的
            // Every other row is set to 0, so at most one track is selected at a time.
            selectedId = id;
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getId() == id) {
                    musicList.get(i).setIsSelect(1);
                } else {
                    musicList.get(i).setIsSelect(0);
                }
            }
            view.notifyDataSetChanged(musicList);
            return true;
        }
    }
}
