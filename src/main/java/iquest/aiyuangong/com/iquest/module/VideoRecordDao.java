/*
 * Stores TitleRecord rows in the default Realm, tied to the signed-in user from UserSession, and
 * does nothing or returns nothing useful when no profile is stored. Each method opens its own
 * Realm and closes it in finally; reads return detached copies so a record is still usable after
 * the close.
 */
package iquest.aiyuangong.com.iquest.module;

import android.text.TextUtils;

import io.realm.ImportFlag;
import io.realm.Realm;

import java.util.UUID;

import iquest.aiyuangong.com.iquest.data.cache.TitleRecord;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;

/**
 * 视频记录的 Realm 持久化操作
 */
public class VideoRecordDao {

    /**
     * 保存或更新视频记录。
     *
     * @param  videoId 视频ID（为空时新建记录）
     * @return 是否已保存（未登录时为 false）
     */
    public static boolean saveVideoRecord(String videoId, String videoInfo, int status) {
        UserInfoEntity user = UserSession.getUserInfo();
        if (user == null) return false;

        Realm realm = Realm.getDefaultInstance();
        TitleRecord record = new TitleRecord();
        try {
            // An empty videoId creates a new record with a random UUID id owned by the current
            // user; otherwise an existing record is looked up by videoId alone.
            if (TextUtils.isEmpty(videoId)) {
                record.setId(UUID.randomUUID().toString());
                record.setUserId(UserSession.getUserInfo().getId());
            } else {
                record = realm.where(TitleRecord.class)
                        .equalTo("videoId", videoId).findFirst();
                // Returning here still runs the finally block, so the Realm is closed.
                if (record == null) return false;
            }
            realm.beginTransaction();
            record.setVideoInfo(videoInfo);
            record.setStatus(status);
            // Writes the new object, or the changed existing one, back in the same transaction
            // that set its fields.
            realm.copyToRealmOrUpdate(record);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
        return true;
    }

    /**
     * 根据视频ID查询视频记录
     *
     * @param  videoId 视频ID
     * @return 视频记录（可能为null）
     */
    public static TitleRecord getVideoRecordById(String videoId) {
        UserInfoEntity user = UserSession.getUserInfo();
        if (user == null || TextUtils.isEmpty(videoId)) return null;
        TitleRecord empty = new TitleRecord();
        Realm realm = Realm.getDefaultInstance();
        try {
            TitleRecord found = realm.where(TitleRecord.class)
                    .equalTo("userId", UserSession.getUserInfo().getId())
                    .equalTo("videoId", videoId)
                    .findFirst();
            // copyFromRealm detaches the result so it survives realm.close() in finally.
            return found == null ? null : realm.copyFromRealm(found);
        } catch (Throwable ignored) {
        } finally {
            realm.close();
        }
        // Reached only when something in the try throws: the error is swallowed and a blank,
        // unsaved TitleRecord is returned instead of null.
        return empty;
    }

    public static TitleRecord getUserVideoRecord() {
        UserInfoEntity user = UserSession.getUserInfo();
        if (user == null) return null;
        TitleRecord empty = new TitleRecord();
        Realm realm = Realm.getDefaultInstance();
        try {
            TitleRecord found = realm.where(TitleRecord.class)
                    .equalTo("userId", UserSession.getUserInfo().getId())
                    .findFirst();
            // Matches any video of the current user and returns the first one found; errors give
            // the blank record in the same way.
            return found == null ? null : realm.copyFromRealm(found);
        } catch (Throwable ignored) {
        } finally {
            realm.close();
        }
        return empty;
    }

    /**
     * 删除指定视频记录。
     *
     * @param id             视频ID
     */
    public static void deleteVideoRecord(String id) {
        UserInfoEntity user = UserSession.getUserInfo();
        if (user == null || TextUtils.isEmpty(id)) return;
        Realm realm = Realm.getDefaultInstance();

        try {
            final TitleRecord record = realm.where(TitleRecord.class)
                    .equalTo("userId", UserSession.getUserInfo().getId())
                    .equalTo("videoId", id)
                    .findFirst();
            if (record != null) {
                // The record is deleted inside executeTransaction, which commits on success.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        record.deleteFromRealm();
                    }
                });
            }
        } finally {
            realm.close();
        }
    }
}
