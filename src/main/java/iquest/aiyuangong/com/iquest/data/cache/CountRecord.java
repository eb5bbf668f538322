/*
 * Realm-persisted counter holding a code, a count and a timestamp. With no primary key, several
 * records can share the same code.
 */
package iquest.aiyuangong.com.iquest.data.cache;

import io.realm.RealmObject;

public class CountRecord  extends RealmObject {
    /**
     * 时间戳
     */
    private long timestamp;
    private int count;
    private String code;

    public CountRecord() {
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public String getCode() {
        return code;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
