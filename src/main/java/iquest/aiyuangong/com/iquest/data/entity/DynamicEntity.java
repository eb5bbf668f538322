/*
 * Feed post record with text, images, an embedded HomeVideoEntity and author, plus location kept
 * as String coordinates. getLatitude and getLongitude parse those strings to doubles on each call,
 * and getDistance uses them with the static ScreenUtil coordinates to build a formatted distance
 * or a fixed placeholder.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import android.text.TextUtils;

import com.weexbox.core.net.entity.HttpBaseEntity;

import iquest.aiyuangong.com.common.util.DistanceFormat;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.utils.LocationUtils.GeoCalculator;

import java.util.List;

public class DynamicEntity extends HttpBaseEntity {

    private int is_quicken;
    private String video_name;
    private String address;
    private String text;
    private int type;
    /**
     * created_at and updated_at are longs here, unlike HomeVideoEntity where they are Strings.
     */
    private long created_at;
    private int status;
    private String user_id;
    private int id;
    private String news_time;
    private String longitude;
    private String task_user_id;
    private String single_reward;
    private long updated_at;
    /**
     * Nested video record; null when never set, and getVideo returns it as is.
     */
    private HomeVideoEntity video;
    private String video_url;
    private String task_id;
    private String video_cover;
    /**
     * The image list is returned by reference, so callers changing it change this entity.
     */
    private List<ImgEntity> imgs;
    private int video_id;
    /**
     * Coordinates stay as Strings; an empty or null value reads back as 0 through the getters.
     */
    private String latitude;
    /**
     * Starts at 1 rather than 0, so an entity whose task_style is never set reports 1.
     */
    private int task_style = 1;
    private UserInfoEntity user;

    public String getAddress() {
        return address;
    }

    public long getCreated_at() {
        return created_at;
    }

    /**
     * Both coordinates must be strictly positive, so a 0 from an empty string, or any negative
     * value, yields the placeholder text. Example: latitude "31.2" and longitude "121.5" pass the
     * check, GeoCalculator.getDistance receives longitude first, then latitude, then
     * ScreenUtil.longitude and ScreenUtil.latitude, and DistanceFormat.formatDistance turns the
     * double into the returned text.
     */
    public String getDistance() {
        String distance = "位置信息已隐藏";
        // Each getter call parses the string again, so this check and the next line parse each
        // coordinate twice.
        if (getLongitude() > 0 && getLatitude() > 0) {
            double distanceDouble = GeoCalculator.getDistance(getLongitude(), getLatitude(), ScreenUtil.longitude, ScreenUtil.latitude);
            distance = DistanceFormat.formatDistance(distanceDouble);
            return distance;
        }
        return distance;
    }

    public int getId() {
        return id;
    }

    public List<ImgEntity> getImgs() {
        return imgs;
    }

    public int getIs_quicken() {
        return is_quicken;
    }

    /**
     * A non-empty string that is not a number makes Double.parseDouble throw
     * NumberFormatException.
     */
    public double getLatitude() {
        return !TextUtils.isEmpty(latitude) ? Double.parseDouble(latitude) : 0;
    }

    public double getLongitude() {
        return !TextUtils.isEmpty(longitude) ? Double.parseDouble(longitude) : 0;
    }

    public String getNews_time() {
        return news_time;
    }

    public String getSingle_reward() {
        return single_reward;
    }

    public int getStatus() {
        return status;
    }

    public String getTask_id() {
        return task_id;
    }

    public int getTask_style() {
        return task_style;
    }

    public String getTask_user_id() {
        return task_user_id;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public UserInfoEntity getUser() {
        return user;
    }

    public String getUser_id() {
        return user_id;
    }

    public HomeVideoEntity getVideo() {
        return video;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public int getVideo_id() {
        return video_id;
    }

    public String getVideo_name() {
        return video_name;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgs(List<ImgEntity> imgs) {
        this.imgs = imgs;
    }

    public void setIs_quicken(int is_quicken) {
        this.is_quicken = is_quicken;
    }

    /**
     * Takes a String while getLatitude returns a double, so values round-trip only as numeric
     * text.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNews_time(String news_time) {
        this.news_time = news_time;
    }

    public void setSingle_reward(String single_reward) {
        this.single_reward = single_reward;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    /**
     * Overrides the default of 1.
     */
    public void setTask_style(int task_style) {
        this.task_style = task_style;
    }

    public void setTask_user_id(String task_user_id) {
        this.task_user_id = task_user_id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser(UserInfoEntity user) {
        this.user = user;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVideo(HomeVideoEntity video) {
        this.video = video;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    /**
     * Stored as given; this video_url is separate from the nested video's own video_url.
     */
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
