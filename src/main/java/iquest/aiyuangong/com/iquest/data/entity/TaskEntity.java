/*
 * Holds one task's data, including status, reward, counts, media, location and linked users, in
 * private fields reached through getters and setters. Most accessors pass values straight through.
 * A few convert on read: the coordinates are kept as text and parsed into doubles, and the is_like
 * int is exposed as a boolean. getDistance joins the parsed task coordinates with the user
 * position held in static ScreenUtil fields and returns either a formatted distance or fixed
 * fallback text. No setter checks its input, and the getters for list or entity fields return the
 * stored reference itself, so changes made through it change this entity.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import android.text.TextUtils;

import com.weexbox.core.net.entity.HttpBaseEntity;

import iquest.aiyuangong.com.common.util.DistanceFormat;
import iquest.aiyuangong.com.common.util.ScreenUtil;
import iquest.aiyuangong.com.iquest.utils.location.GeoCalculator;

import java.util.List;

public class TaskEntity extends HttpBaseEntity {

    /**
     * Text status values. Nothing in this class reads them, and attender_status and creator_status
     * accept any string without checking it against this set.
     */
    public static final String STATUS_IDLE = "idle";

    public static final String STATUS_APPLY = "apply";

    public static final String STATUS_APPLY_COMPLATE="apply_complate";

    public static final String STATUS_NEED_PROOF = "need_proof";

    /**
     * Same value as CREATOR_STATUS_PROCESSING, so a string that equals one also equals the other,
     * and an equals check cannot tell which set the value came from.
     */
    public static final String STATUS_PROCESSING = "processing";

    /**
     * Shares the value "finish" with CREATOR_STATUS_FINISH, so the same overlap applies here.
     */
    public static final String STATUS_FINISH = "finish";

    public static final String STATUS_INVITE="invite";


    public static final String STATUS_PROOF_NEED_COMFIRM = "proof_need_comfirm";

    public static final String STATUS_FINISH_NEED_COMFIRM = "finish_need_comfirm";

    public static final String STATUS_USER_EVALUATE = "user_evaluate";

    public static final String STATUS_NEED_SIGN = "need_sign";
    public static final String STATUS_INVITE_SIGN = "invite_sign";

    public static final String STATUS_TASK_RECRUIT_COMPLETE = "task_recruit_complete";
    public static final String STATUS_TASK_COMPLETE = "task_complete";
    public static final String STATUS_PUBLISH_EVALUATE = "publish_evaluate";
    public static final String STATUS_EVALUATE = "evaluate";
    /**
     * Integer codes for task_status are 1, 3, 4, 5 and 6, and no code is defined for 2. A
     * task_status that was never set reads 0, which matches none of them.
     */
    public static final int TASK_STATUS_CONTINUE = 1;
    public static final int TASK_STATUS_EXPIRED = 3;
    public static final int TASK_STATUS_FINISH = 4;
    public static final int TASK_NO_PAY = 5;
    public static final int TASK_CREATED_ORDER = 6;
    /**
     * These values are compared as plain strings. Two of the three repeat values from the STATUS_
     * set above.
     */
    public static final String CREATOR_STATUS_NOT_PAY = "not_pay";
    public static final String CREATOR_STATUS_PROCESSING = "processing";
    public static final String CREATOR_STATUS_FINISH = "finish";



    /**
     * Defaults to 0 until setLastApplyTime is called. It is stored and returned unchanged, with no
     * unit conversion in this class.
     */
    private long lastApplyTime;

    /**
     * These flags are returned as raw ints. Unlike is_like, no getter turns them into a boolean,
     * so callers must interpret the number themselves.
     */
    private int is_group;
    private int is_public;

    private int file_type;

    /**
     * getVideo and getImg return these references as stored. Each is null until it is set.
     */
    private HomeVideoEntity video;
    private List<ImgEntity> img;

    private boolean is_can_delete;


    private int task_type;

    private String assigned_user;

    private String is_geek_task;
    private String service_company_name;
    private int task_status;

    private String user_id;

    private int task_style;

    private String custom_company_name;

    private String task_name;
    private String task_desc_img;
    private String reward_desc;
    private String task_required;
    private String recruit_end_at;
    private String task_complete_time;
    private String complete_freeze_time;
    private int finish_nums;
    private String user_name;
    private String company_name;
    private String spread_reward;
    private String web_url;
    private int id;
    private String share_title;
    private String share_describe;

    private String address;
    private String city;
    private String citycode;
    private String adcode;
    /**
     * Kept as text and parsed on every read by getLongitude and getLatitude. The setters store any
     * string, so a non-numeric value only fails when it is read.
     */
    private String longitude;
    private String latitude;

    /**
     * Independent of single_reward below. Setting one never updates the other, so the two can
     * disagree.
     */
    private double single_reward_format;

    private int user_nums;
    private String attender_status;
    private String creator_status;

    private String app_name;


    private String single_reward;
    private String created_at;
    private String updated_at;
    private String end_tj_at;
    private List<TagEntity> tag_list;
    /**
     * user and join_user are separate references, and setting one leaves the other unchanged.
     */
    private UserInfoEntity user;
    private UserInfoEntity join_user;
    private int has_nums;
    private int to_do_count;
    private String video_url;
    private String video_cover;
    /**
     * Raw text, separate from the img list. Nothing in this class keeps the two consistent.
     */
    private String images;
    private int group_id;
    private int source;

    /**
     * Stored as an int but read through getIs_like as a boolean.
     */
    private int is_like;

    private int video_focus_nums;
    private int video_like_nums;
    private String start_tj_at;

    private int can_comment;

    private boolean is_show_detail;

    private int is_task_show;

    private List<CommentItemEntity> comment;

    private int is_video_show;

    private int is_need_proof;

    private String ayg_task_id;
    private String ayg_service_id;
    private String ayg_customer_id;
    private String ayg_app_id;
    private int ayg_status;
    /**
     * Exposed by two getters, getIs_need_sign and isIs_need_sign, which return the same field.
     */
    private boolean is_need_sign;
    private boolean is_need_verify;

    private String currency;
    private int task_user_type;
    private int task_member_id;
    private TagEntity geek_tag;
    private int is_back_prepay;
    private boolean is_delete;
    private int video_comment_nums;
    private int video_share_nums;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getCreator_status() {
        return creator_status;
    }

    public String getAttender_status() {
        return attender_status;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getImages() {
        return images;
    }

    public String getSingle_reward() {
        return single_reward;
    }

    public double getSingle_reward_format() {
        return single_reward_format;
    }

    public void setSingle_reward_format(double single_reward_format) {
        this.single_reward_format = single_reward_format;
    }

    public String getShare_describe() {
        return share_describe;
    }

    public void setShare_describe(String share_describe) {
        this.share_describe = share_describe;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSource() {
        return source;
    }

    public UserInfoEntity getUser() {
        return user;
    }

    public void setUser(UserInfoEntity user) {
        this.user = user;
    }

    public UserInfoEntity getJoin_user() {
        return join_user;
    }

    public void setJoin_user(UserInfoEntity join_user) {
        this.join_user = join_user;
    }

    public HomeVideoEntity getVideo() {
        return video;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getTask_desc_img() {
        return task_desc_img;
    }

    public void setTask_desc_img(String task_desc_img) {
        this.task_desc_img = task_desc_img;
    }

    public String getReward_desc() {
        return reward_desc;
    }

    public void setReward_desc(String reward_desc) {
        this.reward_desc = reward_desc;
    }

    public String getTask_complete_time() {
        return task_complete_time;
    }

    public void setTask_complete_time(String task_complete_time) {
        this.task_complete_time = task_complete_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getTask_required() {
        return task_required;
    }

    public void setTask_required(String task_required) {
        this.task_required = task_required;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getSpread_reward() {
        return spread_reward;
    }

    public void setSpread_reward(String spread_reward) {
        this.spread_reward = spread_reward;
    }

    public int getUser_nums() {
        return user_nums;
    }

    public int getFinish_nums() {
        return finish_nums;
    }

    public void setFinish_nums(int finish_nums) {
        this.finish_nums = finish_nums;
    }

    public String getService_company_name() {
        return service_company_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public int getTask_style() {
        return task_style;
    }

    public int getTask_type() {
        return task_type;
    }

    public String getCustom_company_name() {
        return custom_company_name;
    }

    public String getRecruit_end_at() {
        return recruit_end_at;
    }

    public void setRecruit_end_at(String recruit_end_at) {
        this.recruit_end_at = recruit_end_at;
    }

    public int getHas_nums() {
        return has_nums;
    }

    public int getIs_video_show() {
        return is_video_show;
    }

    public double getLongitude() {
        // TextUtils.isEmpty is true for null or "", and either gives 0.0. Any other text goes to
        // Double.parseDouble, so "116.40" gives 116.4, while "abc" or " " throws
        // NumberFormatException. The result is not cached, so each call parses again.
        return !TextUtils.isEmpty(longitude) ? Double.parseDouble(longitude) : 0.0;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        // Works like getLongitude: empty or null gives 0.0, and non-numeric text throws on read.
        return !TextUtils.isEmpty(latitude) ? Double.parseDouble(latitude) : 0.0;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isIs_delete() {
        return is_delete;
    }

    public boolean isIs_need_verify() {
        return is_need_verify;
    }

    // Distance from the user's current location, or a "location hidden" text when the task has no coordinates
    public String getDistance() {
        // Both values must be strictly greater than 0. Longitude "116.4" with latitude "39.9"
        // reaches the distance branch. An empty latitude reads 0.0 and falls to the else branch,
        // and so does a negative value such as "-33.8". Each getter is called twice here, so each
        // string is parsed up to twice more below.
        if (getLongitude()>0 && getLatitude()>0){
            // Arguments go in the order task longitude, task latitude, user longitude, user
            // latitude. The user values are read from static ScreenUtil fields at call time, so
            // the result follows whatever those fields hold at that moment.
            double v = GeoCalculator.calculateDistance(getLongitude(), getLatitude(), ScreenUtil.userLongitude, ScreenUtil.userLatitude);
            // The raw distance goes to DistanceFormat, and its text is returned unchanged.
            return DistanceFormat.formatDistance(v);
        }else {

            // This fixed text is returned whenever the task coordinates fail the check, whatever
            // the user's position is.
            return "位置信息已隐藏";
        }

    }

    public boolean isIs_show_detail() {
        return is_show_detail;
    }

    public void setIs_show_detail(boolean is_show_detail) {
        this.is_show_detail = is_show_detail;
    }

    public int getAyg_status() {
        return ayg_status;
    }

    public boolean getIs_like() {
        // Only exactly 1 gives true, while 0, 2 or -1 give false. setIs_like takes an int, so
        // storing 2 and reading it back gives false.
        return is_like == 1;
    }

    public int getIs_task_show() {
        return is_task_show;
    }

    public String getIs_geek_task() {
        return is_geek_task;
    }

    public List<CommentItemEntity> getComment() {
        return comment;
    }

    public int getCan_comment() {
        return can_comment;
    }

    public int getIs_public() {
        return is_public;
    }

    public void setIs_public(int is_public) {
        this.is_public = is_public;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public int getTo_do_count() {
        return to_do_count;

    }

    public List<ImgEntity> getImg() {
        return img;
    }

    public int getIs_group() {
        return is_group;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getCurrency() {
        return currency;
    }

    public int getTask_user_type() {
        return task_user_type;
    }

    public boolean isIs_can_delete() {
        return is_can_delete;
    }

    public int getTask_member_id() {
        return task_member_id;
    }

    public String getStart_tj_at() {
        return start_tj_at;
    }

    public int getVideo_like_nums() {
        return video_like_nums;
    }

    public int getVideo_focus_nums() {
        return video_focus_nums;
    }

    public TagEntity getGeek_tag() {
        return geek_tag;
    }

    public int getVideo_comment_nums() {
        return video_comment_nums;
    }

    public int getVideo_share_nums() {
        return video_share_nums;
    }

    public int getIs_back_prepay() {
        return is_back_prepay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the same field as isIs_need_sign, so either getter gives the same answer.
     */
    public boolean getIs_need_sign() {
        return is_need_sign;
    }

    public boolean isIs_need_sign() {
        return is_need_sign;
    }

    public int getIs_need_proof() {
        return is_need_proof;
    }

    /**
     * Stores any int without checking it against the TASK_STATUS_ codes.
     */
    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public void setIs_task_show(int is_task_show) {
        this.is_task_show = is_task_show;
    }

    public List<TagEntity> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagEntity> tag_list) {
        this.tag_list = tag_list;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setIs_video_show(int is_video_show) {
        this.is_video_show = is_video_show;
    }

    public String getAssigned_user() {
        return assigned_user;
    }

    public void setAssigned_user(String assigned_user) {
        this.assigned_user = assigned_user;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public void setLastApplyTime(long lastApplyTime) {
        this.lastApplyTime = lastApplyTime;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public void setSingle_reward(String single_reward) {
        this.single_reward = single_reward;
    }

    public void setAttender_status(String attender_status) {
        this.attender_status = attender_status;
    }

    public void setCreator_status(String creator_status) {
        this.creator_status = creator_status;
    }

    public void setIs_geek_task(String is_geek_task) {
        this.is_geek_task = is_geek_task;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setIs_need_sign(boolean is_need_sign) {
        this.is_need_sign = is_need_sign;
    }

    public void setIs_need_verify(boolean is_need_verify) {
        this.is_need_verify = is_need_verify;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setComment(List<CommentItemEntity> comment) {
        this.comment = comment;
    }

    public void setUser_nums(int user_nums) {
        this.user_nums = user_nums;
    }

    public void setImg(List<ImgEntity> img) {
        this.img = img;
    }

    public void setTask_member_id(int task_member_id) {
        this.task_member_id = task_member_id;
    }

    public void setIs_can_delete(boolean is_can_delete) {
        this.is_can_delete = is_can_delete;
    }

    public void setVideo(HomeVideoEntity video) {
        this.video = video;
    }

    public void setGeek_tag(TagEntity geek_tag) {
        this.geek_tag = geek_tag;
    }

    public void setCustom_company_name(String custom_company_name) {
        this.custom_company_name = custom_company_name;
    }

    public void setService_company_name(String service_company_name) {
        this.service_company_name = service_company_name;
    }

    public void setCan_comment(int can_comment) {
        this.can_comment = can_comment;
    }

    public void setTask_style(int task_style) {
        this.task_style = task_style;
    }

    /**
     * Returns 0 until setLastApplyTime has been called.
     */
    public long getLastApplyTime() {
        return lastApplyTime;
    }

    public void setIs_need_proof(int is_need_proof) {
        this.is_need_proof = is_need_proof;
    }

    public void setHas_nums(int has_nums) {
        this.has_nums = has_nums;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTo_do_count(int to_do_count) {
        this.to_do_count = to_do_count;

    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setAyg_status(int ayg_status) {
        this.ayg_status = ayg_status;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTask_user_type(int task_user_type) {
        this.task_user_type = task_user_type;
    }

    public void setVideo_like_nums(int video_like_nums) {
        this.video_like_nums = video_like_nums;
    }

    public void setVideo_comment_nums(int video_comment_nums) {
        this.video_comment_nums = video_comment_nums;
    }

    public void setVideo_share_nums(int video_share_nums) {
        this.video_share_nums = video_share_nums;
    }

    public void setVideo_focus_nums(int video_focus_nums) {
        this.video_focus_nums = video_focus_nums;
    }

    public void setIs_back_prepay(int is_back_prepay) {
        this.is_back_prepay = is_back_prepay;
    }

    public void setStart_tj_at(String start_tj_at){
        this.start_tj_at = start_tj_at;

    }
    /**
     * Stored as unparsed text, and nothing checks that it comes after start_tj_at.
     */
    public  void setEnd_tj_at(String end_tj_at){
        this.end_tj_at = end_tj_at;

    }

    public String getAyg_task_id() {
        return ayg_task_id;
    }

    public String getAyg_service_id() {
        return ayg_service_id;
    }

    public String getAyg_customer_id() {
        return ayg_customer_id;
    }

    public String getAyg_app_id() {
        return ayg_app_id;
    }

    public void setAyg_task_id(String ayg_task_id) {
        this.ayg_task_id = ayg_task_id;
    }

    public void setAyg_service_id(String ayg_service_id) {
        this.ayg_service_id = ayg_service_id;
    }

    public void setAyg_customer_id(String ayg_customer_id) {
        this.ayg_customer_id = ayg_customer_id;
    }

    public void setAyg_app_id(String ayg_app_id) {
        this.ayg_app_id = ayg_app_id;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public String getComplete_freeze_time() {
        return complete_freeze_time;
    }

    public void setComplete_freeze_time(String complete_freeze_time) {
        this.complete_freeze_time = complete_freeze_time;
    }

    public String getEnd_tj_at() {
        return end_tj_at;
    }


}
