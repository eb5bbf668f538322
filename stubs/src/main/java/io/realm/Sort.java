package io.realm;

/** Stand-in for Realm's Sort (see Realm). */
public enum Sort {
    ASCENDING, DESCENDING
}
