// Stand-in for Realm's io.realm.RealmQuery over the in-memory store of Realm.java. Conditions and
// sorts look up the class's field when called (an unknown field name throws
// IllegalArgumentException, as Realm does) and are applied by findAll/findFirst, so sort may come
// before a condition. Fields are read by name through reflection.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private final List<Comparator<Object>> sorts = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    // A null value matches objects whose field is null.
    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = field(fieldName);
        // A field of another type simply never matches here, while Realm throws
        // IllegalArgumentException for the type mismatch.
        conditions.add(object -> Objects.equals(read(field, object), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        Field field = field(fieldName);
        conditions.add(object -> Objects.equals(read(field, object), value));
        return this;
    }

    // A null field never matches; a null value matches every non-null field.
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        Field field = field(fieldName);
        boolean ignoreCase = casing == Case.INSENSITIVE;
        String needle = value == null ? "" : ignoreCase ? value.toLowerCase(Locale.ROOT) : value;
        conditions.add(object -> {
            String text = (String) read(field, object);
            if (text == null) {
                return false;
            }
            return (ignoreCase ? text.toLowerCase(Locale.ROOT) : text).contains(needle);
        });
        return this;
    }

    /**
     * Stable sort on one field: nulls first when ascending, values compared by their natural
     * order (Strings lexicographically and case-sensitively). A later sort call takes precedence
     * over an earlier one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = field(fieldName);
        Comparator<Object> ascending = Comparator.comparing(object -> (Comparable) read(field, object),
                Comparator.nullsFirst(Comparator.<Comparable>naturalOrder()));
        sorts.add(sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        synchronized (store) {
            List<RealmObject> table = store.tables.get(clazz);
            if (table != null) {
                for (RealmObject object : table) {
                    if (matchesAll(object)) {
                        matches.add(clazz.cast(object));
                    }
                }
            }
            for (Comparator<Object> sort : sorts) {
                matches.sort(sort);
            }
        }
        // The matches are gathered once, at this call, while Realm's RealmResults stay live and
        // reflect later writes.
        return new RealmResults<>(matches);
    }

    // The first match (after sorting), or null.
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matchesAll(Object object) {
        for (Predicate<Object> condition : conditions) {
            if (!condition.test(object)) {
                return false;
            }
        }
        return true;
    }

    // The declared field of that name in the class or a superclass.
    private Field field(String fieldName) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
