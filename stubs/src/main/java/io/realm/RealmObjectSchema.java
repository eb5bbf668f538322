package io.realm;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Realm's RealmObjectSchema (see Realm): the field names of one class. */
public class RealmObjectSchema {
    private final String className;
    private final Set<String> fields = new HashSet<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (!fields.add(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        return this;
    }
}
