package io.realm;

/** Stand-in for Realm's RealmConfiguration (see Realm): only the name picks the store. */
public class RealmConfiguration {
    final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        // A new in-memory store starts at the current schema, so version and migration go unused.
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(Realm.pathOf(name));
        }
    }
}
