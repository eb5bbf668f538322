/*
 * Realm-persisted level for a video with a timestamp, keyed by videoId.
 */
package iquest.aiyuangong.com.iquest.data.cache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LevelRecord extends RealmObject {
    /**
     * 时间戳
     */
    private long timestamp;
    private int level;
    @PrimaryKey
    private String videoId;

    public LevelRecord() {
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * setId and getId use videoId, the primary key, which Realm does not allow to change once the
     * object is managed.
     */
    public void setId(String videoId) {
        this.videoId = videoId;
    }

    public int getLevel() {
        return level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getId() {
        return videoId;
    }
}
