/*
 * Pairs the music page's view callbacks with the presenter operations the fragment calls, so the
 * fragment and the presenter are wired only through these two interfaces.
 */
package iquest.aiyuangong.com.iquest.video.activity.music;

import iquest.aiyuangong.com.iquest.base.BasePresenter;
import iquest.aiyuangong.com.iquest.base.BaseView;
import iquest.aiyuangong.com.iquest.data.entity.MusicEntity;

import java.util.List;

public class MusicContract {

    public interface MusicView extends BaseView<MusicPresenter> {

        void showMoreMusicList(boolean hasMore, List<MusicEntity> musicList);

        void showMusicList(boolean hasMore, List<MusicEntity> musicList);

        void comeback(String localPath, String musicName); //返回并包含已经选取的音乐本地地址

        void notifyDataSetChanged(List<MusicEntity> musicList);

    }

    /**
     * In the fragment, toggleSelection's result decides whether playback starts, and
     * markSelectedAsPlaying is called once the player is prepared.
     */
    interface MusicPresenter extends BasePresenter {
        void loadData(boolean isRefresh);
        void loadMore();
        void markSelectedAsPlaying();
        void clearSelection();
        boolean toggleSelection(int id);
        void download(MusicEntity entity);
    }


}
