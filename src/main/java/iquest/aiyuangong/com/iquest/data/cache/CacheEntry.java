/*
 * Realm-persisted task content with the owning user id and an update time. taskLocalId is the
 * primary key, so each stored entry needs a distinct one. Realm builds instances through the
 * public no-argument constructor.
 */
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

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public void setTaskLocalId(String taskLocalId) {
        this.taskLocalId = taskLocalId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public String getTaskLocalId() {
        return taskLocalId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }
}
