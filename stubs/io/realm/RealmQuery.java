// Stand-in for Realm Java's io.realm.RealmQuery (the real library needs native code and is not
// served here): conditions and an optional sort, run over the stored objects of one class.
// Conditions are added to this query object itself, as in Realm.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final Realm.Schema schema;
    private final List<Field> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.schema = Realm.schema(clazz);
    }

    /** A frozen copy, so conditions added later do not change results already found. */
    private RealmQuery(RealmQuery<E> q) {
        this(q.realm, q.clazz);
        fields.addAll(q.fields);
        conditions.addAll(q.conditions);
        sortField = q.sortField;
        sortOrder = q.sortOrder;
    }

    /**
     * Only a field declared directly on the model is accepted, so a linked path such as "a.b",
     * which Realm queries through the link, throws IllegalArgumentException here.
     */
    private RealmQuery<E> add(String fieldName, Condition condition) {
        fields.add(schema.field(fieldName));
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> v == null || value == null ? v == value
                : v instanceof Number && ((Number) v).longValue() == value.longValue());
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return add(fieldName, v -> !Objects.equals(v, value));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        if (casing == Case.INSENSITIVE) {
            String needle = value.toLowerCase(Locale.ROOT);
            return add(fieldName, v -> v instanceof String && ((String) v).toLowerCase(Locale.ROOT).contains(needle));
        }
        return add(fieldName, v -> v instanceof String && ((String) v).contains(value));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = schema.field(fieldName);
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, new RealmQuery<>(this));
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    /** Runs the query now; nulls sort before any value, and equal values keep stored order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    List<E> evaluate() {
        List<E> result = new ArrayList<>();
        rows:
        for (E o : realm.rows(clazz)) {
            for (int i = 0; i < conditions.size(); i++) {
                if (!conditions.get(i).matches(schema.get(fields.get(i), o))) continue rows;
            }
            result.add(o);
        }
        if (sortField != null) {
            Collections.sort(result, (a, b) -> {
                Comparable x = (Comparable) schema.get(sortField, a);
                Comparable y = (Comparable) schema.get(sortField, b);
                int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
                return sortOrder == Sort.DESCENDING ? -c : c;
            });
        }
        return result;
    }
}
