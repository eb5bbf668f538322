package iquest.aiyuangong.com.iquest.data.cache;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.y0;

public class CountRecord  extends RealmObject implements y0{
    /**
     * 时间戳
     */
    private long timestamp;
    private int count;
    private String code;

    public CountRecord() {
        // As in the other records, only a proxy subclass instance gets the object context.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public void a(long timestamp) {
        this.timestamp=timestamp;
    }

    @Override
    public void b(int count) {
        this.count=count;
    }

    public void setTimestamp(long l) {
        a(l);
    }

    public void setCount(int i) {
        b(i);
    }

    public void setCode(String s) {
        l(s);
    }

    public int getCount() {
        return l();
    }

    public String getCode() {
        return o();
    }

    public long getTimestamp() {
        return c();
    }

    @Override
    public long c() {
        return timestamp;
    }

    @Override
    public int l() {
        return count;
    }

    @Override
    public void l(String code) {
        this.code=code;
    }

    @Override
    public String o() {
        return code;
    }
}
