package io.realm;

/** Stand-in for Realm's RealmMigration (see Realm). */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
