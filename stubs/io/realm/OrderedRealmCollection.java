// Stand-in for Realm's io.realm.OrderedRealmCollection (Realm Java needs native code and is not
// served here): the ordered, list-like view of stored objects that RealmResults implements.
package io.realm;

import java.util.List;

/**
 * Adds nothing to List, unlike Realm's, which adds first, last, sort and more.
 */
public interface OrderedRealmCollection<E> extends List<E> {
}
