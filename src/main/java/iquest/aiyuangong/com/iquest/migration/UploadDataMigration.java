/*
 * Realm schema migration that creates the upload data table only when the old schema version is
 * exactly 1; other versions change nothing.
 */
package iquest.aiyuangong.com.iquest.migration;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class UploadDataMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // 从版本1升级时建立上传数据表
        if (oldVersion == 1) {
            // videoId is the primary key, so each video has at most one upload record; status is
            // stored as a plain int.
            schema.create("UploadDataEntity").addField("videoId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("videoInfo", String.class)
                    .addField("userId", String.class).addField("status", int.class);
        }
    }
}
