/*
 * IM user record that converts to io.rong UserInfo or GroupUserInfo.
 */
package iquest.aiyuangong.com.iquest.data.entity;

import android.net.Uri;

import com.weexbox.core.net.entity.HttpBaseEntity;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

public class ImUserEntity extends HttpBaseEntity {
    public String userId;
    public String userName;
    public String userAvatar;
    public boolean owner;

    /**
     * Passes userId, userName and the Uri.parse'd avatar; owner is not carried over.
     */
    public UserInfo convert() {
        return new UserInfo(userId, userName, Uri.parse(userAvatar));
    }

    /**
     * Uses userName as the name within groupId; no avatar.
     */
    public GroupUserInfo convertGroupUserInfo(String groupId) {
        return new GroupUserInfo(groupId, userId, userName);
    }
}
