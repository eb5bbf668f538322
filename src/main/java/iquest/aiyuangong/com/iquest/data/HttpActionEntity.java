/*
 * Response entity holding the list of activity popup entries from the activity_popups field.
 */
package iquest.aiyuangong.com.iquest.data;

import com.weexbox.core.net.entity.HttpBaseEntity;

import iquest.aiyuangong.com.iquest.data.entity.ActionEntity;

import java.util.List;

public class HttpActionEntity extends HttpBaseEntity {
    public List<ActionEntity> activity_popups;

}
