// Stand-in for Realm's io.realm.Case (Realm Java needs native code and is not served here).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
