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

    public void setTimestamp(long l) {
        this.timestamp = l;
    }

    public void setLevel(int i) {
        this.level = i;
    }

    public void setId(String s) {
        this.videoId = s;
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
