// Stand-in for Realm's io.realm.RealmConfiguration (Realm Java needs native code and is not
// served here). Each configuration owns one in-memory Realm; nothing is written to disk, so a
// new configuration starts empty.
package io.realm;

/**
 * Each build yields a new, empty store, while in Realm two configurations for the same file share
 * its data.
 */
public class RealmConfiguration {
    private Realm realm;

    synchronized Realm realm() {
        if (realm == null) realm = new Realm();
        return realm;
    }

    public static class Builder {
        // Nothing is kept across runs, so there is never a schema to migrate.
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
