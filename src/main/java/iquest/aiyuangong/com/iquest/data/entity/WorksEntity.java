/*
 * Wraps a list of WorkEntity in data together with a String last_id.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

import java.util.List;

public class WorksEntity extends HttpBaseEntity {

  public String last_id;
  public List<WorkEntity> data;

}
