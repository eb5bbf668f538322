/*
 * Holds two integers, a like flag and a like count, each behind a plain getter and setter that
 * store the value with no checks.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class LikeVideoEntity extends HttpBaseEntity {

    /**
     * An int rather than a boolean, and nothing here limits it, so any int can be stored.
     */
    private int is_like;
    private int video_like_nums;

    public int getIs_like() {
        return is_like;
    }

    public int getVideo_like_nums() {
        return video_like_nums;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setVideo_like_nums(int video_like_nums) {
        this.video_like_nums = video_like_nums;
    }
}
