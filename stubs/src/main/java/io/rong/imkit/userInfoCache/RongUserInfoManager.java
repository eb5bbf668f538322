// Stand-in for RongCloud IM kit (io.rong.imkit): the real SDK needs its cloud service and native
// libraries. User, group and group-member info: served from the cache; on a miss null comes back
// at once and the app's provider is asked afterwards on the main thread (lookups it makes itself ask
// nobody again); its answer is cached (when the provider was set with caching on) and shown.
package io.rong.imkit.userInfoCache;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Group> groups = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, GroupUserInfo> groupUsers = Collections.synchronizedMap(new HashMap<>());
    private RongIM.UserInfoProvider userProvider;
    private RongIM.GroupInfoProvider groupProvider;
    private boolean cacheUsers;
    private boolean cacheGroups;
    private boolean providing;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        userProvider = provider;
        cacheUsers = cache;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean cache) {
        groupProvider = provider;
        cacheGroups = cache;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        UserInfo info = users.get(userId);
        if (info == null && userProvider != null && !providing) {
            ask(() -> userProvider.getUserInfo(userId), found -> {
                if (cacheUsers) setUserInfo(found);
            });
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) return null;
        Group group = groups.get(groupId);
        if (group == null && groupProvider != null && !providing) {
            ask(() -> groupProvider.getGroupInfo(groupId), found -> {
                if (cacheGroups) setGroupInfo(found);
            });
        }
        return group;
    }

    private <T> void ask(Supplier<T> provider, Consumer<T> answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            T found;
            providing = true;
            try {
                found = provider.get();
            } finally {
                providing = false;
            }
            if (found != null) answer.accept(found);
        });
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return groupUsers.get(groupId + "/" + userId);
    }

    public void setUserInfo(UserInfo info) {
        users.put(info.getUserId(), info);
        RongIMClient.notifyChanged();
    }

    public void setGroupInfo(Group group) {
        groups.put(group.getId(), group);
        RongIMClient.notifyChanged();
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        groupUsers.put(info.getGroupId() + "/" + info.getUserId(), info);
        RongIMClient.notifyChanged();
    }
}
