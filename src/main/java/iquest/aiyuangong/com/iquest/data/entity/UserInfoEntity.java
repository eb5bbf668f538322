/*
 * Holds one user's profile as sent by the server: ids and tokens, location, social counts and
 * flags, tag lists, and enterprise and balance objects. Each field has a getter and setter that
 * pass the value through unchanged. The exceptions are latitude and longitude, which are kept as
 * text and parsed to double when read, and has_video, which starts at -1 instead of 0. Nothing in
 * the class validates a value or keeps fields consistent with one another.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import android.text.TextUtils;

import com.weexbox.core.net.entity.HttpBaseEntity;

import iquest.aiyuangong.com.iquest.data.BalanceEntity;

import java.util.List;

/**
 * Extending HttpBaseEntity lets the class serve as the response type of an HttpEntityCallback,
 * which is how ChatPopupMenu receives it from UserSession.fetchUserInfo. Accessor names copy the
 * snake_case field names exactly, so renaming a field means renaming its getter and setter for
 * every caller.
 */
public class UserInfoEntity extends HttpBaseEntity {

  /**
   * Both geek_tags and tag_list hold TagEntity lists that are stored and returned as the same list
   * object. A caller that adds to a list taken from a getter changes this entity too, and either
   * list is null until set.
   */
  private List<TagEntity> geek_tags;

  private String city;

  private String gps;

  private int is_bind_ali;

  private int is_follow;

  private int is_register;

  private String rong_cloud_token;

  /**
   * ChatPopupMenu compares this with 1: only exactly 1 opens the friends page, while 0 or any
   * other value shows the alert instead.
   */
  private int is_friend;

  /**
   * Counts mix types: follow_me_nums and like_me_nums are int, while follow_nums, like_nums and
   * group_nums are long, so widening one changes its getter and setter signatures.
   */
  private int follow_me_nums;

  private int like_me_nums;

  private int is_join_group;

  private int is_primary_spread;

  private int is_geek;

  private String id;

  private String user_id;

  private int user_type;

  private String birthday;

  /**
   * Timestamps such as updated_at and created_at are kept as strings here, unlike the long
   * timestamps on WorkEntity.
   */
  private String updated_at;

  // 企业信息
  private EnterpriseEntity enterprise;

  private BalanceEntity balance;

  private String avatar;

  private String name;

  /**
   * Stored as the raw text; getLatitude converts it on each call rather than caching a number.
   */
  private String latitude;

  private long follow_nums;

  private String access_token;

  private String group_id;

  private int is_initialize;

  private int is_verify;

  private String invitation_token;

  private String ishouru_id;

  /**
   * Starting at -1 lets an instance whose has_video was never assigned be told apart from one that
   * was set to 0.
   */
  private int has_video = -1;

  private String evaluate;

  private String gender;

  private String mobile;

  private int sex;

  private long like_nums;

  /**
   * Kept beside the enterprise object with no code linking the two, so setting one does not update
   * the other.
   */
  private int enterprise_id;

  private long group_nums;

  /**
   * Unlike the other is_ flags, which are int, this one is a String.
   */
  private String is_need_invitation_code;

  private String created_at;

  private String address;

  private List<TagEntity> tag_list;

  private String email;

  private String longitude;

  // 个人简介信息
  private String signature;

  public String getAccess_token() {
    return access_token;
  }

  public String getAddress() {
    return address;
  }

  public String getAvatar() {
    return avatar;
  }

  public BalanceEntity getBalance() {
    return balance;
  }

  public String getBirthday() {
    return birthday;
  }

  public String getCity() {
    return city;
  }

  public String getCreated_at() {
    return created_at;
  }

  public String getEmail() {
    return email;
  }

  public EnterpriseEntity getEnterprise() {
    return enterprise;
  }

  public int getEnterprise_id() {
    return enterprise_id;
  }

  public String getEvaluate() {
    return evaluate;
  }

  public int getFollow_me_nums() {
    return follow_me_nums;
  }

  public long getFollow_nums() {
    return follow_nums;
  }

  public List<TagEntity> getGeek_tags() {
    return geek_tags;
  }

  public String getGender() {
    return gender;
  }

  public String getGps() {
    return gps;
  }

  public String getGroup_id() {
    return group_id;
  }

  public long getGroup_nums() {
    return group_nums;
  }

  public int getHas_video() {
    return has_video;
  }

  public String getId() {
    return id;
  }

  public String getInvitation_token() {
    return invitation_token;
  }

  public int getIs_bind_ali() {
    return is_bind_ali;
  }

  public int getIs_follow() {
    return is_follow;
  }

  public int getIs_friend() {
    return is_friend;
  }

  public int getIs_geek() {
    return is_geek;
  }

  public int getIs_initialize() {
    return is_initialize;
  }

  public int getIs_join_group() {
    return is_join_group;
  }

  public String getIs_need_invitation_code() {
    return is_need_invitation_code;
  }

  public int getIs_primary_spread() {
    return is_primary_spread;
  }

  public int getIs_register() {
    return is_register;
  }

  public int getIs_verify() {
    return is_verify;
  }

  public String getIshouru_id() {
    return ishouru_id;
  }

  /**
   * Null or empty text yields 0.0; otherwise Double.parseDouble runs. So "31.5" gives 31.5, while
   * "abc" or a blank " " throws NumberFormatException, because TextUtils.isEmpty treats whitespace
   * as non-empty.
   */
  public double getLatitude() {
    return !TextUtils.isEmpty(latitude) ? Double.parseDouble(latitude) : 0;
  }

  public int getLike_me_nums() {
    return like_me_nums;
  }

  public long getLike_nums() {
    return like_nums;
  }

  /**
   * Same rule as getLatitude: null or empty gives 0.0, and anything else must parse as a double or
   * the call throws.
   */
  public double getLongitude() {
    return !TextUtils.isEmpty(longitude) ? Double.parseDouble(longitude) : 0;
  }

  public String getMobile() {
    return mobile;
  }

  public String getName() {
    return name;
  }

  public String getRong_cloud_token() {
    return rong_cloud_token;
  }

  public int getSex() {
    return sex;
  }

  public String getSignature() {
    return signature;
  }

  public List<TagEntity> getTag_list() {
    return tag_list;
  }

  public String getUpdated_at() {
    return updated_at;
  }

  public String getUser_id() {
    return user_id;
  }

  public int getUser_type() {
    return user_type;
  }

  public void setAccess_token(String access_token) {
    this.access_token = access_token;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void setBalance(BalanceEntity balance) {
    this.balance = balance;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCreated_at(String created_at) {
    this.created_at = created_at;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setEnterprise(EnterpriseEntity enterprise) {
    this.enterprise = enterprise;
  }

  public void setEnterprise_id(int enterprise_id) {
    this.enterprise_id = enterprise_id;
  }

  public void setEvaluate(String evaluate) {
    this.evaluate = evaluate;
  }

  public void setFollow_me_nums(int follow_me_nums) {
    this.follow_me_nums = follow_me_nums;
  }

  public void setFollow_nums(long follow_nums) {
    this.follow_nums = follow_nums;
  }

  public void setGeek_tags(List<TagEntity> geek_tags) {
    this.geek_tags = geek_tags;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setGps(String gps) {
    this.gps = gps;
  }

  public void setGroup_id(String group_id) {
    this.group_id = group_id;
  }

  public void setGroup_nums(long group_nums) {
    this.group_nums = group_nums;
  }

  public void setHas_video(int has_video) {
    this.has_video = has_video;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setInvitation_token(String invitation_token) {
    this.invitation_token = invitation_token;
  }

  public void setIs_bind_ali(int is_bind_ali) {
    this.is_bind_ali = is_bind_ali;
  }

  public void setIs_follow(int is_follow) {
    this.is_follow = is_follow;
  }

  public void setIs_friend(int is_friend) {
    this.is_friend = is_friend;
  }

  public void setIs_geek(int is_geek) {
    this.is_geek = is_geek;
  }

  public void setIs_initialize(int is_initialize) {
    this.is_initialize = is_initialize;
  }

  public void setIs_join_group(int is_join_group) {
    this.is_join_group = is_join_group;
  }

  public void setIs_need_invitation_code(String is_need_invitation_code) {
    this.is_need_invitation_code = is_need_invitation_code;
  }

  public void setIs_primary_spread(int is_primary_spread) {
    this.is_primary_spread = is_primary_spread;
  }

  public void setIs_register(int is_register) {
    this.is_register = is_register;
  }

  public void setIs_verify(int is_verify) {
    this.is_verify = is_verify;
  }

  public void setIshouru_id(String ishouru_id) {
    this.ishouru_id = ishouru_id;
  }

  /**
   * Takes a String although getLatitude returns double, so setLatitude("31.5") then getLatitude()
   * gives 31.5, and setLatitude(null) reads back as 0.0.
   */
  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public void setLike_me_nums(int like_me_nums) {
    this.like_me_nums = like_me_nums;
  }

  public void setLike_nums(long like_nums) {
    this.like_nums = like_nums;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setRong_cloud_token(String rong_cloud_token) {
    this.rong_cloud_token = rong_cloud_token;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public void setTag_list(List<TagEntity> tag_list) {
    this.tag_list = tag_list;
  }

  public void setUpdated_at(String updated_at) {
    this.updated_at = updated_at;
  }

  public void setUser_id(String user_id) {
    this.user_id = user_id;
  }

  public void setUser_type(int user_type) {
    this.user_type = user_type;
  }
}
