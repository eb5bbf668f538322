package iquest.aiyuangong.com.iquest.data.cache;

import io.realm.RealmObject;
import io.realm.annotations.e_2;
import io.realm.internal.RealmObjectProxy;
import io.realm.w0;

/**
 * Public getters and setters go through the overridden one-letter methods, never the fields, so a
 * RealmObjectProxy subclass can replace the storage. b() reads name while b(long) writes time.
 */
public class CacheEntry extends RealmObject implements w0{
    @e_2()
    private String id;
    private long time;
    private String path;
    private String name;

    public CacheEntry() {
        // Only a proxy subclass instance gets the object context; a plain new CacheEntry skips
        // this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setTime(long time) {
        b(time);
    }

    public void setPath(String path) {
        j(path);
    }

    public void setId(String id) {
        k(id);
    }

    public void setName(String name) {
        a(name);
    }

    public String getPath() {
        return n();
    }

    public String getId() {
        return m();
    }

    public long getTime() {
        return p();
    }

    public String getName() {
        return b();
    }

    @Override
    public void a(String name) {
        this.name = name;
    }

    @Override
    public String b() {
        return this.name;
    }

    @Override
    public void b(long time) {
        this.time = time;
    }

    @Override
    public void j(String path) {
        this.path = path;
    }

    @Override
    public void k(String id) {
        this.id = id;
    }

    @Override
    public String m() {
        return id;
    }

    @Override
    public String n() {
        return path;
    }

    @Override
    public long p() {
        return time;
    }
}
