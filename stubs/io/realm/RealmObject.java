// Stand-in for Realm's io.realm.RealmObject (Realm Java needs native code and is not served
// here). A managed object is the stored instance itself; its fields are plain model fields.
package io.realm;

/**
 * Offers no isValid or isManaged, unlike Realm's class; the valid flag is only package-visible.
 */
public abstract class RealmObject {
    // transient: neither Gson nor the stand-in's field copy sees these
    transient Realm realm;
    transient boolean valid;

    public final void deleteFromRealm() {
        if (realm == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        realm.remove(this);
    }

    public final Realm getRealm() {
        return realm;
    }
}
