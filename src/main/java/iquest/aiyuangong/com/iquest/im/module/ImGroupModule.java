/*
 * Maintains group profile data for the Rong IM layer. Lookups first read RongUserInfoManager's
 * cache and fall back to an HTTP GET. A successful response is stored in a local SparseArray keyed
 * by the group id's hashCode and pushed back to Rong through RongIMModule.refreshGroupCache. Local
 * name or icon edits rewrite that cached entity and refresh Rong the same way, so they only take
 * effect for groups a server load has already cached. Name changes are also broadcast to
 * registered StringPairCallback listeners, and all state is static and shared by every caller.
 */
package iquest.aiyuangong.com.iquest.im.module;

import android.content.Context;
import android.util.SparseArray;

import com.weexbox.core.net.HttpParams;
import com.weexbox.core.net.callback.HttpCallback;
import com.weexbox.core.net.callback.HttpEntityCallback;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Group;

import iquest.aiyuangong.com.iquest.IQuestApplication;
import iquest.aiyuangong.com.iquest.callback.GroupInfoCallback;
import iquest.aiyuangong.com.iquest.callback.StringPairCallback;
import iquest.aiyuangong.com.iquest.data.entity.ImGroupEntity;
import iquest.aiyuangong.com.iquest.utils.HttpCallbackUtil;
import iquest.aiyuangong.com.iquest.utils.HttpParamsFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class ImGroupModule {

    /**
     * Receives (groupId, newName) pairs from updateGroupName; addListener keeps each instance in
     * the list at most once.
     */
    public static ArrayList<StringPairCallback> listeners = new ArrayList<>();
    /**
     * Keyed by groupId.hashCode(), so two ids with equal hashes share one slot; entries come only
     * from successful server responses.
     */
    private static SparseArray<ImGroupEntity> groupCache = new SparseArray<>();
    private static SparseArray<ImGroupEntity> groupCopies = new SparseArray<>();

    // Serves the group from the local Rong cache when present; otherwise (or when forced) loads it from the server.
    private static Group resolveGroup(String groupId, final GroupInfoCallback callback, boolean force) {
        Group group = RongUserInfoManager.getInstance().getGroupInfo(groupId);
        // When force is true, the cached group is not reported: the callback fires once, later,
        // from the server response. Either way, the return value is the Rong copy as it stood
        // before any load, or null.
        if (group == null || force) {
            loadGroup(groupId, callback);
        } else if (callback != null) {
            ImGroupEntity entity = new ImGroupEntity();
            entity.groupName = group.getName();
            entity.groupIcon = group.getPortraitUri().toString();
            entity.groupId = group.getId();
            callback.onGroupLoaded(entity);
            if (force) {
                loadGroup(groupId, callback);
            }
        }
        if (group == null) {
            return null;
        } else {
            return group;
        }
    }

    /**
     * Returns at once with whatever Rong has cached (null when nothing), while the completion
     * fires either synchronously on a cache hit or later from the network.
     */
    public static Group getGroup(String groupId, final GroupInfoCallback completion, boolean force) {
        return resolveGroup(groupId, completion, force);
    }

    private static void loadGroupMembers(String groupId) {
        HttpEntityCallback<ImGroupEntity> callback = new HttpEntityCallback<ImGroupEntity>() {
            @Override
            public void onSuccess(ImGroupEntity entity, int id) {
                Group group = entity.convert();
                groupCache.put(entity.groupId.hashCode(), entity);
                RongIMModule.refreshGroupCache(group);
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        };
        String url = String.format("https://api.service.example/api/group/getGroupMember?group_id=%1$s", groupId);
        IQuestApplication.getHttpRequest().sendGetRequest(url, null, null, false, HttpCallbackUtil.wrap(callback));
    }

    private static void loadGroup(String groupId, final GroupInfoCallback callback) {
        HttpEntityCallback<ImGroupEntity> httpCallback = new HttpEntityCallback<ImGroupEntity>() {
            @Override
            public void onSuccess(ImGroupEntity entity, int id) {
                // The callback sees the response before the caches are touched, and it sees it
                // even when the entity is null.
                if(callback != null){
                    callback.onGroupLoaded(entity);
                }
                // Only an entity that converts to a Group is cached and pushed to Rong, so a bad
                // response reaches the callback but leaves both caches unchanged.
                if (entity != null && entity.convert() != null) {
                    Group group = entity.convert();
                    groupCache.put(entity.groupId.hashCode(), entity);
                    RongIMModule.refreshGroupCache(group);
                }
            }

            @Override
            public void onFail(int httpStatus, int code, int errorCode, String message, String data) {

            }
        };
        HttpParams params = HttpParamsFactory.createTimestampParams();
        // The group id travels alongside the timestamp parameters from HttpParamsFactory in the
        // GET query.
        params.put("group_id", groupId);
        IQuestApplication.getHttpRequest().sendGetRequest("https://api.service.example/api/group/getOne", null, params, false, HttpCallbackUtil.wrap(httpCallback));
    }

    public static void removeListener(StringPairCallback listener) {
        listeners.remove(listener);
    }

    public static void addListener(StringPairCallback listener) {
        // Removing first makes re-registering an existing listener move it to the end instead of
        // adding a duplicate entry.
        listeners.remove(listener);
        listeners.add(listener);
    }

    public static void updateGroupIcon(String groupId, String icon) {
        // With no prior server load there is no entry, and the new icon is dropped silently;
        // unlike updateGroupName, no listeners are notified.
        ImGroupEntity copy = groupCache.get(groupId.hashCode());
        if(copy != null){
            copy.groupIcon = icon;
            groupCache.put(groupId.hashCode(), copy);
            RongIMModule.refreshGroupCache(copy.convert());
        }
    }

    public static void updateGroupName(String groupId, String name){
        ImGroupEntity copy = groupCache.get(groupId.hashCode());
        if(copy != null){
            copy.groupName = name;
            groupCache.put(groupId.hashCode(), copy);
            RongIMModule.refreshGroupCache(copy.convert());
        }
        // Listeners are told even when the group was not cached. The loop walks the shared list
        // directly, so a listener must not add or remove listeners from inside onValues.
        Iterator<StringPairCallback> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onValues(groupId, name);
        }
    }

    public static void requestGroupInfo(Context context, String groupId, HttpCallback callback){

    }

    private static void requestGroupMembers(String groupId, String lastVersion, HttpCallback callback){

    }

    public static void requestGroupMemberPage(String groupId, String version, String joinTime, HttpCallback callback){

    }
}
