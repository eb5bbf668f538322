/*
 * Sends music requests as JSON POSTs through the application's shared HTTP client, each starting
 * from timestamped parameters and with the caller's callback wrapped by HttpCallbackUtil.
 */
package iquest.aiyuangong.com.iquest.module;

import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpEntityCallback;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.data.entity.MusicListEntity;
import iquest.aiyuangong.com.iquest.data.entity.MusicTabEntity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

import java.util.List;

/**
 * 音乐相关 HTTP 调用。
 */
public class MusicApi {

    /**
     * Sends lastId and pageSize as last_id and page_size next to the timestamp fields; the given
     * callback receives the reply typed as a MusicListEntity.
     */
    public static void fetchMusicList(String lastId, int pageSize,
                                      HttpEntityCallback<MusicListEntity> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        params.put("last_id", lastId);
        params.put("page_size", pageSize);
        IQuestApplication.getHttpRequest().sendPostJsonRequest(
                "https://www.service.example/api/music/getMusicList", null, params, false,
                HttpCallbackUtil.wrap(callback));
    }

    /**
     * Posts to the same endpoint as fetchMusicList but with only the timestamp fields, and hands
     * the reply to a callback typed as a list of MusicTabEntity.
     */
    public static void fetchMusicTabs(HttpCallback<List<MusicTabEntity>> callback) {
        HttpParams params = HttpParamsFactory.createTimestampParams();
        IQuestApplication.getHttpRequest().sendPostJsonRequest(
                "https://www.service.example/api/music/getMusicList", null, params, false,
                HttpCallbackUtil.wrap(callback));
    }
}
