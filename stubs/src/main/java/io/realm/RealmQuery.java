/*
 * Matches stored copies by reflection and returns a fixed snapshot, whereas Realm's findAll gives
 * results that update live after later writes.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm's RealmQuery (see Realm): equality filters on Java field names. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(RealmResults.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E e : realm.all(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                Object v = Realm.get(fields.get(i), e);
                match = v == null ? values.get(i) == null : v.equals(values.get(i));
            }
            if (match) {
                found.add(e);
            }
        }
        return new RealmResults<>(clazz, found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
