/*
 * Declares a Realm-stored record keyed by a nullable string id, with a position, display fields, a
 * level, a Long chip count and two flags. Instances come from the defaulted constructor or from
 * the empty one that Realm uses.
 */
package com.cyvitia.solitaire.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class FriendsLeaguePlayer : RealmObject {

    @PrimaryKey
    var id: String? = null
    var pos = 0
    var name: String? = null
    var avatarType: String? = null
    var avatarName: String? = null
    var ccode: String? = null
    /**
     * Unlike most nullable fields here, lvl starts at 0 rather than null, both as a field and as a
     * constructor default.
     */
    var lvl: Int? = 0
    var rank: String? = null
    var chips: Long = 0
    var isPlayer = false
    var isOnline = false

    constructor(id: String? = null,
                pos: Int = 0,
                name: String? = null,
                avatarType: String? = null,
                avatarName: String? = null,
                ccode: String? = null,
                lvl: Int? = 0,
                rank: String? = null,
                chips: Long = 0,
                isPlayer: Boolean = false,
                isOnline: Boolean = false) {
        this.id = id
        this.pos = pos
        this.name = name
        this.avatarType = avatarType
        this.avatarName = avatarName
        this.ccode = ccode
        this.lvl = lvl
        this.rank = rank
        this.chips = chips
        this.isPlayer = isPlayer
        this.isOnline = isOnline
    }

    constructor() {
    }

}
