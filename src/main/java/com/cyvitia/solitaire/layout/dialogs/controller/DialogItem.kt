/*
 * Realm record for a queued dialog, keyed by id, so adding the same id replaces the existing
 * record.
 */
package com.cyvitia.solitaire.layout.dialogs.controller

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class DialogItem(
    @PrimaryKey
    var id: String? = null,
    var type: String? = null,
    var screen: String? = null,
    var priority: Int? = null,
    var data: String? = null) : RealmObject()
