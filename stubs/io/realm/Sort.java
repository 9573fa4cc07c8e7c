// Stand-in for Realm's io.realm.Sort (Realm Java needs native code and is not served here).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
