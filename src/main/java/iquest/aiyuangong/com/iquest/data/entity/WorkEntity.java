/*
 * Holds one work record in public fields with no accessors or checks. Coordinates, price and score
 * are Strings, while created_at and updated_at are long, unlike the String timestamps of
 * UserInfoEntity, and the like, share and comment counts are int.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class WorkEntity extends HttpBaseEntity {

  public String id;
  public String user_id;
  public String task_id;
  public String video_name;
  public String video_cover;
  public int video_type;
  public int video_status;
  public int source;
  public String video_url;
  public String latitude;
  public String longitude;
  public int task_status;
  public String city;
  public String tag;
  public String price;
  public int sort;
  public String last_score_time;
  public String score;
  public String address;
  public int is_show;
  public String task_member_id;
  public long created_at;
  public long updated_at;
  public int is_public;
  public String activity_id;
  public int video_like_nums;
  public int video_share_nums;
  public int video_comment_nums;
  public String user_name;

}
