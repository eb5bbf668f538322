package iquest.aiyuangong.com.iquest.data.cache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CacheEntry extends RealmObject {
    @PrimaryKey()
    private String taskLocalId;
    private long updateTime;
    private String taskContent;
    private String userId;

    public CacheEntry() {
    }

    public void setTime(long time) {
        this.updateTime = time;
    }

    public void setPath(String path) {
        this.taskContent = path;
    }

    public void setId(String id) {
        this.taskLocalId = id;
    }

    public void setName(String name) {
        this.userId = name;
    }

    public String getPath() {
        return taskContent;
    }

    public String getId() {
        return taskLocalId;
    }

    public long getTime() {
        return updateTime;
    }

    public String getName() {
        return userId;
    }
}
