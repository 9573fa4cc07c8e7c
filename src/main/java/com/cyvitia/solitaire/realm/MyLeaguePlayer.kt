package com.cyvitia.solitaire.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Realm model for one row of the player's own league table; Realm needs the class open and
 * every field defaulted.
 */
@Suppress("PropertyName")
open class MyLeaguePlayer(
    @PrimaryKey var id : String? = null,
    var pos : Int = 0,
    var name : String? = null,
    var avatarType : String? = null,
    var avatarName : String? = null,
    var ccode : String? = null,
    var lvl : Int? = 0,
    var rank : String? = null,
    var chips : Long = 0,
    var isPlayer : Boolean = false,
    var isOnline: Boolean = false
) : RealmObject() {

}
