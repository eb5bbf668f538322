/*
 * Feed item for a video with size, counters, location, author and optional linked content: task
 * news, task act, activity, task, quicken and tag list. Several int flags (has_act, has_news,
 * is_like) are exposed as booleans that are true only for the value 1, while their setters take
 * the raw int. Coordinates are kept as Strings and parsed on each read, and getDistance combines
 * them with the static ScreenUtil coordinates in the same way as DynamicEntity.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import android.text.TextUtils;

import com.weexbox.core.net.entity.HttpBaseEntity;

import iquest.aiyuangong.com.common.util.DistanceFormat;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.utils.LocationUtils.GeoCalculator;

import java.util.List;

public class HomeVideoEntity extends HttpBaseEntity {

    /**
     * Cover and video dimensions are separate pairs; nothing here derives one from the other.
     */
    private int video_cover_height;
    private String address;
    private String price;
    private int task_id;
    /**
     * has_act, has_news and is_like hold ints; their getters compare with 1, so 2 or -1 read as
     * false just like 0.
     */
    private int is_like;
    /**
     * created_at and updated_at are Strings here, not the longs DynamicEntity uses.
     */
    private String created_at;
    private int has_act;
    private int has_news;
    private String user_id;
    /**
     * Comment, share and like counts are longs, so values past the int range fit.
     */
    private long video_comment_nums;
    private int id;
    /**
     * Coordinates are Strings; empty or null reads back as 0 through getLatitude and getLongitude.
     */
    private String latitude;
    private String longitude;
    private long video_share_nums;
    private long video_like_nums;
    private String updated_at;
    private UserInfoEntity user;
    private int video_width;
    private String video_url;
    private String btn_text;
    private String last_score_time;
    private String web_url;
    private String city;
    private int video_status;
    private String share_describe;
    private int weight;
    private String video_name;
    private String video_cover;
    private int jump_type;
    private int video_cover_width;
    private int video_height;

    private int task_member_id;


    //热点图片
    private TaskNewsEntity task_news;
    //活动
    private TaskActEntity task_act;
    //广告
    private ActivityEntity activity;
    //任务
    private TaskEntity task;

    //活动ID
    private int activity_id;

    private String user_name;// 发布用户名称
    private String share_title;// 分享标题
    //视频类型
    private int video_type;

    //标签
    private List<TagEntity> tag_list;

    //极速任务
    private QuickenEntity quicken;

    /**
     * Stored as given; getQuicken returns the same object, or null if never set.
     */
    public void setQuicken(QuickenEntity quicken) {
        this.quicken = quicken;
    }

    public QuickenEntity getQuicken() {
        return quicken;
    }

    /**
     * Returns the tag list by reference, so edits by the caller show up in this entity.
     */
    public List<TagEntity> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagEntity> tag_list) {
        this.tag_list = tag_list;
    }

    public ActivityEntity getActivity() {
        return activity;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public String getAddress() {
        return address;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public String getCity() {
        return city;
    }

    public String getCreated_at() {
        return created_at;
    }
    /**
     * Returns the fixed placeholder unless both coordinates are strictly positive. Example:
     * latitude "31.2" and longitude "121.5" give 31.2 and 121.5, so GeoCalculator.getDistance gets
     * longitude, latitude, ScreenUtil.longitude and ScreenUtil.latitude in that order and
     * DistanceFormat.formatDistance formats the result; latitude "" gives 0 and the placeholder,
     * and latitude "-33.9" also gives the placeholder.
     */
    public String getDistance() {
        String distance="位置信息已隐藏";
        // Each call reparses the coordinate strings, so each is parsed once here and again on the
        // next line.
        if (getLongitude()>0&&getLatitude()>0){
            double distanceDouble = GeoCalculator.getDistance(getLongitude(), getLatitude(), ScreenUtil.longitude, ScreenUtil.latitude);
            distance = DistanceFormat.formatDistance(distanceDouble);
            return distance;
        }
         return distance;
    }

    /**
     * True only when has_act equals 1; any other stored value, including the default 0, gives
     * false.
     */
    public boolean getHas_act() {
        return has_act==1;
    }

    /**
     * Same rule as getHas_act: only 1 means true.
     */
    public boolean getHas_news() {
        return has_news==1;
    }

    public int getId() {
        return id;
    }

    /**
     * Only 1 counts as liked; the setter takes the raw int, so writing true back needs
     * setIs_like(1).
     */
    public boolean getIs_like() {
        return is_like == 1;
    }

    public int getJump_type() {
        return jump_type;
    }

    public String getLast_score_time() {
        return last_score_time;
    }

    public double getLatitude() {
        // A non-empty non-numeric string makes Double.parseDouble throw NumberFormatException,
        // which also reaches getDistance.
        return !TextUtils.isEmpty(latitude) ? Double.parseDouble(latitude) : 0;
    }

    public double getLongitude() {
        return !TextUtils.isEmpty(longitude) ? Double.parseDouble(longitude) : 0;
    }

    public String getPrice() {
        return price;
    }

    public String getShare_describe() {
        return share_describe;
    }

    public String getShare_title() {
        return share_title;
    }

    public TaskEntity getTask() {
        return task;
    }

    public TaskActEntity getTask_act() {
        return task_act;
    }

    public int getTask_id() {
        return task_id;
    }

    public int getTask_member_id() {
        return task_member_id;
    }

    public TaskNewsEntity getTask_news() {
        return task_news;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public UserInfoEntity getUser() {
        return user;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Counters are longs, so values past the int range are kept.
     */
    public long getVideo_comment_nums() {
        return video_comment_nums;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    /**
     * Cover dimensions come back exactly as stored, or 0 if never set.
     */
    public int getVideo_cover_height() {
        return video_cover_height;
    }

    public int getVideo_cover_width() {
        return video_cover_width;
    }

    public int getVideo_height() {
        return video_height;
    }

    public long getVideo_like_nums() {
        return video_like_nums;
    }

    public String getVideo_name() {
        return video_name;
    }

    public long getVideo_share_nums() {
        return video_share_nums;
    }

    public int getVideo_status() {
        return video_status;
    }

    public int getVideo_type() {
        return video_type;
    }

    public String getVideo_url() {
        return video_url;
    }

    public int getVideo_width() {
        return video_width;
    }

    public String getWeb_url() {
        return web_url;
    }

    public int getWeight() {
        return weight;
    }

    public void setActivity(ActivityEntity activity) {
        this.activity = activity;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Takes the int that getHas_act compares with 1.
     */
    public void setHas_act(int has_act) {
        this.has_act = has_act;
    }

    /**
     * Only 1 makes getHas_news return true.
     */
    public void setHas_news(int has_news) {
        this.has_news = has_news;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Pass 1 to mark liked; any other int reads back as false.
     */
    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setLast_score_time(String last_score_time) {
        this.last_score_time = last_score_time;
    }

    /**
     * Takes numeric text; getLatitude parses it on each read.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Same rule as setLatitude.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShare_describe(String share_describe) {
        this.share_describe = share_describe;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setTask(TaskEntity task) {
        this.task = task;
    }

    public void setTask_act(TaskActEntity task_act) {
        this.task_act = task_act;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    /**
     * task_member_id is independent of task_id; setting one leaves the other unchanged.
     */
    public void setTask_member_id(int task_member_id) {
        this.task_member_id = task_member_id;
    }

    public void setTask_news(TaskNewsEntity task_news) {
        this.task_news = task_news;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser(UserInfoEntity user) {
        this.user = user;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVideo_comment_nums(long video_comment_nums) {
        this.video_comment_nums = video_comment_nums;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public void setVideo_cover_height(int video_cover_height) {
        this.video_cover_height = video_cover_height;
    }

    public void setVideo_cover_width(int video_cover_width) {
        this.video_cover_width = video_cover_width;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public void setVideo_like_nums(long video_like_nums) {
        this.video_like_nums = video_like_nums;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public void setVideo_share_nums(long video_share_nums) {
        this.video_share_nums = video_share_nums;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    /**
     * Stored as given; no getter here maps video_type to other values.
     */
    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    /**
     * Stored as given with no range check.
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }
}
