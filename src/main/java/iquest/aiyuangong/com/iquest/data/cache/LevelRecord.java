package iquest.aiyuangong.com.iquest.data.cache;

import io.realm.RealmObject;
import io.realm.annotations.e_2;
import io.realm.c1;
import io.realm.internal.RealmObjectProxy;

/**
 * Public accessors delegate to the overrides: c() reads timestamp, l() reads level, k() reads id.
 */
public class LevelRecord extends RealmObject implements c1 {
    /**
     * 时间戳
     */
    private long timestamp;
    private int level;
    @e_2
    private String id;

    public LevelRecord() {
        // Only a proxy subclass instance gets the object context; a plain new LevelRecord skips
        // it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setTimestamp(long l) {
        a(l);
    }

    public void setLevel(int i) {
        b(i);
    }

    public void setId(String s) {
        i(s);
    }

    public int getLevel() {
        return l();
    }

    public long getTimestamp() {
        return c();
    }

    public String getId() {
        return k();
    }

    @Override
    public void a(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void b(int level) {
        this.level = level;
    }

    @Override
    public long c() {
        return timestamp;
    }

    @Override
    public void i(String id) {
        this.id = id;
    }

    @Override
    public String k() {
        return id;
    }

    @Override
    public int l() {
        return level;
    }
}
