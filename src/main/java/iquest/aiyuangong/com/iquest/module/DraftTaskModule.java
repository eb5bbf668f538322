/*
 * Keeps per-user task drafts in the default Realm as CacheEntry rows matched by user id and a
 * local task id. Each method first needs a logged-in user from UserSession, opens its own Realm
 * instance and closes it in a finally block. For that reason reads hand back detached copies or
 * JSON objects rather than managed rows. saveDraft creates or overwrites a draft, listDrafts and
 * getDraft read drafts back, and deleteDraft removes one.
 */
package iquest.aiyuangong.com.iquest.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import io.realm.ImportFlag;
import io.realm.Sort;
import io.realm.RealmResults;
import io.realm.Realm;

import iquest.aiyuangong.com.iquest.data.cache.CacheEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DraftTaskModule {

    /**
     * Returns an empty string on success and a user-facing message otherwise. The local id of a
     * newly created draft is generated here and not returned, so callers find it through
     * listDrafts.
     */
    public static String saveDraft(String taskLocalId, String taskContent) {

        if (UserSession.getUserInfo() == null) {
            return "未登录，请先登录";
        }
        Realm realm = Realm.getDefaultInstance();
        CacheEntry cacheEntry = new CacheEntry();
        try {
            if (TextUtils.isEmpty(taskLocalId)) {
                RealmResults<CacheEntry> entities = realm.where(CacheEntry.class).equalTo("userId", UserSession.getUserInfo().getId()).findAll();
                // The five-draft cap only applies when creating. Updating an existing id, or
                // saving under a caller-supplied id that matches nothing, is never counted against
                // it.
                if (entities.size() >= 5) {
                    return "最多只能保存5个草稿";
                }
                cacheEntry.setTaskLocalId(UUID.randomUUID().toString());
                cacheEntry.setUserId(UserSession.getUserInfo().getId());
            } else {
                RealmResults<CacheEntry> entities = realm.where(CacheEntry.class).equalTo("userId", UserSession.getUserInfo().getId()).equalTo("taskLocalId", taskLocalId).findAll();
                if (entities.size() > 0) {
                    // An existing row is managed, so its setters below only work because they run
                    // after beginTransaction.
                    cacheEntry = entities.first();
                } else {
                    cacheEntry.setTaskLocalId(taskLocalId);
                    cacheEntry.setUserId(UserSession.getUserInfo().getId());
                }
            }
            realm.beginTransaction();
            cacheEntry.setTaskContent(taskContent);
            // Update time is stored in seconds; listDrafts sorts on this field.
            cacheEntry.setUpdateTime(System.currentTimeMillis() / 1000);
            // Copies a new unmanaged entry in, or updates the row that has the same primary key.
            realm.copyToRealmOrUpdate(cacheEntry);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
        return "";
    }

    /**
     * Returns null when logged out, when the id is empty or when no row matches. If the query
     * throws, it returns a new empty CacheEntry rather than null.
     */
    public static CacheEntry getDraft(String taskLocalId) {

        if (UserSession.getUserInfo() == null || TextUtils.isEmpty(taskLocalId)) {
            return null;
        }
        CacheEntry cacheEntry = new CacheEntry();
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<CacheEntry> entities = realm.where(CacheEntry.class).equalTo("userId", UserSession.getUserInfo().getId()).equalTo("taskLocalId", taskLocalId).findAll();
            if (entities.size() > 0) {
                // copyFromRealm detaches the row, so the result stays readable after the Realm is
                // closed in finally.
                cacheEntry = realm.copyFromRealm(entities.first());
                return cacheEntry;
            } else {
                return null;
            }
        } catch (Throwable e) {
            return cacheEntry;
        } finally {
            realm.close();
        }
    }

    /**
     * Returns null when logged out and an empty list when the user has no drafts. Each JSON object
     * holds only the local id and content, newest update first.
     */
    public static List<JSONObject> listDrafts() {
        if (UserSession.getUserInfo() == null) {
            return null;
        }

        Realm realm = Realm.getDefaultInstance();
        List<JSONObject> taskList = new ArrayList<>();
        try {
            RealmResults<CacheEntry> entities = realm.where(CacheEntry.class).equalTo("userId", UserSession.getUserInfo().getId()).findAll().sort("updateTime", Sort.DESCENDING);
            if (entities.size() > 0) {
                for (CacheEntry cacheEntry : entities) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("taskLocalId", cacheEntry.getTaskLocalId());
                    jsonObject.put("taskContent", cacheEntry.getTaskContent());
                    taskList.add(jsonObject);
                }
            }
        } finally {
            realm.close();
        }
        return taskList;
    }


    /**
     * Does nothing when logged out or when the id is empty. When several rows match, only the
     * first is deleted.
     */
    public static void deleteDraft(String id) {
        if (UserSession.getUserInfo() == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }

        Realm realm = Realm.getDefaultInstance();
        try {
            RealmResults<CacheEntry> entities = realm.where(CacheEntry.class).equalTo("userId", UserSession.getUserInfo().getId()).equalTo("taskLocalId", id).findAll();
            if (entities.size() > 0) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // executeTransaction wraps the delete in a transaction and commits it; the
                        // query result is read inside, while the Realm is still open.
                        entities.get(0).deleteFromRealm();
                    }
                });
            }
        } finally {
            realm.close();
        }
    }
}
