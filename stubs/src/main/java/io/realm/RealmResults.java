/*
 * Sorting reads the field of each copy by reflection, puts nulls first when ascending, and returns
 * a new list, leaving this one as it was.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Realm's RealmResults (see Realm): a fixed list of copies, not a live view. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Class<E> clazz, List<E> items) {
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return items.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Field f = field(clazz, fieldName);
        List<E> sorted = new ArrayList<>(items);
        Collections.sort(sorted, (a, b) -> {
            Comparable x = (Comparable) Realm.get(f, a);
            Comparable y = (Comparable) Realm.get(f, b);
            int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
            return sortOrder == Sort.DESCENDING ? -c : c;
        });
        return new RealmResults<>(clazz, sorted);
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : Realm.fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }
}
