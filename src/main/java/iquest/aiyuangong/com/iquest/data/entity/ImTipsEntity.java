/*
 * Tip message fields for IM conversations, with ids, names, bounty and type codes.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import com.weexbox.core.net.entity.HttpBaseEntity;

public class ImTipsEntity extends HttpBaseEntity {
    /**
     * Every field has a default, so Strings start non-null and ints start at 0.
     */
    public String objectName = "RC:InfoNtf";
    public String content = "";
    public String joinUserId = "";
    public String createUserId = "";
    public int taskType = 0;
    public int conversationType = 0;
    public int messageType = 0;
    public String bounty = "";
    public String joinName = "";
    public String createName = "";
}
