package com.cyvitia.solitaire.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm model for one gift in the inbox, built from the socket Gift bean. A gift to accept
 * carries the sender in acceptUId, a request to confirm carries it in requestUId.
 */
open class Gift(
    var avatarName: String? = null,
    var avatarType: String? = null,
    var fName: String? = null,
    var sName: String? = null,
    var value: Int? = null,
    var requestUId: String? = null,
    var acceptUId: String? = null,
    @PrimaryKey var facebookId: String? = null
) : RealmObject()
