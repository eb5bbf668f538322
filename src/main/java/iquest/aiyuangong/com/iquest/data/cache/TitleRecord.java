package iquest.aiyuangong.com.iquest.data.cache;

import io.realm.RealmObject;
import io.realm.a1;
import io.realm.annotations.e_2;
import io.realm.internal.RealmObjectProxy;

/**
 * a() reads count while a(String) writes url; the public accessors always go through these
 * overrides.
 */
public class TitleRecord extends RealmObject implements a1{
    @e_2()
    private String id;

    private String title;

    /**
     * 链接访问的次数，初始值为0
     */
    private int count;

    /**
     * 访问地址
     */
    private String url;

    public TitleRecord() {
        // Only a proxy subclass instance gets the object context; a plain new TitleRecord skips
        // it, leaving count at the Java default 0.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Widens the stored int to long; setCount still takes an int.
     */
    public long getCount() {
        return a();
    }

    public void setCount(int realmGet$count) {
        c(realmGet$count);
    }

    public String getUrl() {
        return b();
    }

    public void setUrl(String realmGet$url) {
        a(realmGet$url);
    }

    public String getId() {
        return k();
    }

    public void setId(String id) {
        i(id);
    }

    public String getTitle() {
        return q();
    }

    public void setTitle(String title) {
        m(title);
    }

    @Override
    public void c(int count) {
        this.count=count;
    }

    @Override
    public void a(String url) {
        this.url=url;
    }

    @Override
    public void i(String id) {
        this.id=id;
    }

    @Override
    public String k() {
        return id;
    }

    @Override
    public void m(String title) {
        this.title=title;
    }

    @Override
    public String q() {
        return title;
    }

    @Override
    public int a() {
        return count;
    }

    @Override
    public String b() {
        return url;
    }
}
