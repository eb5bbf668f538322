/*
 * Public fields hold a list of CommentItemEntity in data; every other field, including page_size
 * and comment_count, is a String, not a number.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

import java.util.List;

public class VideoCommentListEntity extends HttpBaseEntity {

  public String last_id;
  public String page_size;
  public String comment_count;
  public String video_id;
  public String timestrap;
  public List<CommentItemEntity> data;

}
