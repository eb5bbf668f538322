/*
 * Describes one task video: its location, share text, counters, cover size and status codes, plus
 * a linked TaskEntity and UserInfoEntity. Every field is private, with a getter and setter that
 * store and return the value as given, with no checks, copies or derived values. Scalar fields
 * start at 0 and reference fields at null until set.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

import java.util.List;

public class TaskDetailEntity extends HttpBaseEntity {


    /**
     * activity_id, id, task_id and task_member_id are separate int ids; none is derived from
     * another.
     */
    private int activity_id;
    private String address;
    private String city;
    /**
     * created_at and updated_at are ints here but longs in QuickenEntity; an int holds at most
     * 2147483647, so a count of seconds fits, while a count of milliseconds would overflow.
     */
    private int created_at;
    private int id;
    private int is_public;
    private int is_show;
    /**
     * A string, unlike the int created_at and updated_at, so callers compare or parse it
     * themselves.
     */
    private String last_score_time;
    /**
     * Latitude and longitude are kept as strings; turning them into numbers is left to callers and
     * fails on text that is not numeric.
     */
    private String latitude;
    private String longitude;
    private int score;
    private String share_describe;
    private String share_title;
    /**
     * sort and source are plain ints with no range applied here.
     */
    private int sort;
    private int source;
    private List<String> tag;
    /**
     * Sits beside the nested task object; nothing here keeps task_id equal to any id inside task.
     */
    private int task_id;
    private int task_member_id;
    /**
     * task_status and video_status are independent codes; neither setter touches the other.
     */
    private int task_status;
    private int updated_at;
    /**
     * user_id and user_name are held next to the nested user object and are not kept in step with
     * it.
     */
    private String user_id;
    private String user_name;
    private String video_name;
    /**
     * The comment, like and share counters are plain ints with no floor, so a negative value set
     * from outside is kept as is.
     */
    private int video_comment_nums;
    /**
     * Height and width are stored apart; in int division 720 / 1280 gives 0, so a ratio needs a
     * floating type, and a height of 0 makes int division throw.
     */
    private int video_cover_height;
    private int video_cover_width;
    private int video_like_nums;
    private int video_share_nums;
    private int video_status;
    /**
     * An int code with no limit applied here.
     */
    private int video_type;
    /**
     * video_url, video_cover and web_url are stored as given, with no format check.
     */
    private String video_url;
    private String video_cover;
    private String web_url;
    /**
     * task and user are held by reference; their getters return the same objects, so changes made
     * through one holder are seen by every other.
     */
    private TaskEntity task;
    private UserInfoEntity user;

    public int getActivity_id() {
        return activity_id;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public int getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public int getIs_public() {
        return is_public;
    }

    public int getIs_show() {
        return is_show;
    }

    public String getLast_score_time() {
        return last_score_time;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getScore() {
        return score;
    }

    public String getShare_describe() {
        return share_describe;
    }

    public String getShare_title() {
        return share_title;
    }

    public int getSort() {
        return sort;
    }

    public int getSource() {
        return source;
    }

    public List<String> getTag() {
        return tag;
    }

    public TaskEntity getTask() {
        return task;
    }

    public int getTask_id() {
        return task_id;
    }

    public int getTask_member_id() {
        return task_member_id;
    }

    public int getTask_status() {
        return task_status;
    }

    public int getUpdated_at() {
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

    public int getVideo_comment_nums() {
        return video_comment_nums;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public int getVideo_cover_height() {
        return video_cover_height;
    }

    public int getVideo_cover_width() {
        return video_cover_width;
    }

    public int getVideo_like_nums() {
        return video_like_nums;
    }

    public String getVideo_name() {
        return video_name;
    }

    public int getVideo_share_nums() {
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

    public String getWeb_url() {
        return web_url;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_public(int is_public) {
        this.is_public = is_public;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public void setLast_score_time(String last_score_time) {
        this.last_score_time = last_score_time;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setShare_describe(String share_describe) {
        this.share_describe = share_describe;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Stores the given list itself, not a copy, so later edits to it show through getTag; passing
     * null clears the tags.
     */
    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    /**
     * Replacing task does not change task_id, which has to be set on its own if the two should
     * match.
     */
    public void setTask(TaskEntity task) {
        this.task = task;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_member_id(int task_member_id) {
        this.task_member_id = task_member_id;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setUpdated_at(int updated_at) {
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

    public void setVideo_comment_nums(int video_comment_nums) {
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

    public void setVideo_like_nums(int video_like_nums) {
        this.video_like_nums = video_like_nums;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public void setVideo_share_nums(int video_share_nums) {
        this.video_share_nums = video_share_nums;
    }

    public void setVideo_status(int video_status) {
        this.video_status = video_status;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
