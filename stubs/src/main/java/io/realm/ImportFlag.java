package io.realm;

/** Stand-in for Realm's ImportFlag (see Realm): accepted by copyToRealmOrUpdate and ignored. */
public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
