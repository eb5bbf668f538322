/*
 * Pairs an int count with a String videoId through plain getters and setters; count is 0 and
 * videoId null until set.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class VideoAddCountEntity extends HttpBaseEntity {

  private int count;
  private String videoId;

  public int getCount() {
    return count;
  }

  public String getVideoId() {
    return videoId;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }
}
