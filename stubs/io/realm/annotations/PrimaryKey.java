// Stand-in for Realm's io.realm.annotations.PrimaryKey (Realm Java needs native code and is not
// served here). Marks the field that insertOrUpdate, copyToRealmOrUpdate, createObject and
// createOrUpdateObjectFromJson key rows by in the in-memory io.realm stand-in.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
