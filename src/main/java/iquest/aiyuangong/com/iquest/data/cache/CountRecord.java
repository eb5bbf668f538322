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

    public void setTimestamp(long l) {
        this.timestamp = l;
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setCode(String s) {
        this.code = s;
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
