package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

/** Activity badge of a home video: avatar is an image URL or a Lottie ".json" URL, url an agreement link. */
public class TaskActEntity extends HttpBaseEntity {
    private String avatar;
    private String url;

    public String getAvatar() {
        return avatar;
    }

    public String getUrl() {
        return url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
