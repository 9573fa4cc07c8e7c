// Stand-in for Realm Java's io.realm.RealmResults (the real library needs native code and is not
// served here): a live list over a query. It re-runs the query after any change (and on every
// read inside a write transaction), iterates over a snapshot, and tells its listeners after a
// commit that changed its rows or their fields.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Lacks first, last, where, sort and public change-listener methods that Realm's RealmResults has;
 * listeners here are package-private Runnables used by the adapter.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Realm realm;
    private final RealmQuery<E> query;
    private List<E> rows;
    private int rowsVersion;
    private final List<Runnable> listeners = new ArrayList<>();
    private List<Object> seen;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    private List<E> rows() {
        if (rows == null || realm.isInTransaction() || rowsVersion != realm.version) {
            rows = query.evaluate();
            rowsVersion = realm.version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public boolean deleteAllFromRealm() {
        List<E> doomed = new ArrayList<>(rows());
        for (E o : doomed) realm.remove(o);
        return !doomed.isEmpty();
    }

    // ---- change notification, used by RealmRecyclerViewAdapter

    void addListener(Runnable listener) {
        if (listeners.contains(listener)) return;
        if (listeners.isEmpty()) {
            seen = state();
            realm.watch(this);
        }
        listeners.add(listener);
    }

    void removeListener(Runnable listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) realm.unwatch(this);
    }

    void deliverChanges() {
        List<Object> now = state();
        if (now.equals(seen)) return;
        seen = now;
        for (Runnable l : new ArrayList<>(listeners)) l.run();
    }

    /** The rows (by identity) and their field values. */
    private List<Object> state() {
        List<Object> s = new ArrayList<>();
        for (E o : rows()) {
            s.add(o);
            s.add(Arrays.asList(Realm.values(o)));
        }
        return s;
    }
}
