package iquest.aiyuangong.com.iquest.data.cache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass(name = "UploadDataEntity")
public class TitleRecord extends RealmObject {
    @PrimaryKey()
    private String videoId;

    private String videoInfo;

    /**
     * 链接访问的次数，初始值为0
     */
    private int status;

    /**
     * 访问地址
     */
    private String userId;

    public TitleRecord() {
    }

    /**
     * Widens the stored int to long; setCount still takes an int.
     */
    public long getCount() {
        return status;
    }

    public void setCount(int realmGet$count) {
        this.status = realmGet$count;
    }

    public String getUrl() {
        return userId;
    }

    public void setUrl(String realmGet$url) {
        this.userId = realmGet$url;
    }

    public String getId() {
        return videoId;
    }

    public void setId(String id) {
        this.videoId = id;
    }

    public String getTitle() {
        return videoInfo;
    }

    public void setTitle(String title) {
        this.videoInfo = title;
    }
}
