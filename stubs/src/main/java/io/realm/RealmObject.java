package io.realm;

/**
 * Stand-in for Realm's RealmObject (see Realm): a copy handed out by a Realm remembers it, so
 * deleteFromRealm() removes the stored object with the same primary key.
 */
public abstract class RealmObject {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm.");
        }
        realm.delete(this);
    }
}
