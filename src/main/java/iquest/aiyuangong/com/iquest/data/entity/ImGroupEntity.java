/*
 * Group data convertible to an io.rong Group.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import android.net.Uri;

import com.weexbox.core.net.entity.HttpBaseEntity;

import io.rong.imlib.model.Group;

public class ImGroupEntity extends HttpBaseEntity {
    public String groupId;
    public String groupName;
    public String groupIcon;
    public String groupMasterId;
    public String groupMasterName;
    public String memberNums;

    /**
     * Only groupId, groupName and groupIcon (via Uri.parse) reach the Group; master fields and
     * memberNums are left out.
     */
    public Group convert() {
        return new Group(groupId, groupName, Uri.parse(groupIcon));
    }
}
