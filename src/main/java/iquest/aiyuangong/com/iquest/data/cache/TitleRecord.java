/*
 * Realm-persisted record pairing a video id with a video info string, a status count and a user
 * id; videoId is the primary key.
 */
package iquest.aiyuangong.com.iquest.data.cache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * The Realm schema stores this class as UploadDataEntity, so queries and migrations use that name,
 * not TitleRecord.
 */
@RealmClass(name = "UploadDataEntity")
public class TitleRecord extends RealmObject {
    @PrimaryKey()
    private String videoId;

    private String videoInfo;

    /**
     * 链接访问的次数，初始值为0
     */
    private int status;

    /**
     * 访问地址
     */
    private String userId;

    public TitleRecord() {
    }

    /**
     * Widens the stored int to long; setStatus still takes an int.
     */
    public long getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getId() {
        return videoId;
    }

    public void setId(String id) {
        this.videoId = id;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }
}
