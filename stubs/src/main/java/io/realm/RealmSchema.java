package io.realm;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Realm's RealmSchema (see Realm): the class names a migration creates. */
public class RealmSchema {
    private final Set<String> classes = new HashSet<>();

    public RealmObjectSchema create(String className) {
        if (!classes.add(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return new RealmObjectSchema(className);
    }
}
