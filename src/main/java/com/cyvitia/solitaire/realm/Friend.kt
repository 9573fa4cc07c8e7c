/*
 * Declares a Realm-stored record keyed by a nullable string id, with text, numeric and boolean
 * fields that are all persisted because none is marked ignored. Objects come either from the
 * all-defaults constructor or from the empty constructor Realm uses, and their fields are then
 * read and written directly.
 */
package com.cyvitia.solitaire.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Friend : RealmObject {

    /**
     * Realm keeps this value unique across stored Friend objects, so a plain insert of a second
     * object with an id already present fails unless an update-style insert is used.
     */
    @PrimaryKey
    var id: String? = null
    var uId: String? = null
    var sId: String? = null
    var type: Int? = null
    var avatarType: String? = null
    var version: String? = null
    var lvl: Int? = null
    var name: String? = null
    var avatarName: String? = null
    var fbTokenId: String? = null
    var url: String? = null
    var isVisible = false
    /**
     * The plain Int and Boolean fields are required columns that never hold null, unlike the Int?
     * and Long? fields.
     */
    var online = 0
    var lastLogin: Long? = null
    var rank: String? = null
    var won = 0
    var lose = 0
    var winnings: Int? = null
    var invited = false

    var sendSelected = false
    var sendGift = false

    var reqSelected = false
    var requestGift = false

    var invSelected = false


    var index : Int? = null

    /**
     * Parameter order differs from field order, so positional calls are easy to misread:
     * Friend("a", "b") sets id to "a" and fbTokenId to "b" and leaves uId null, while named
     * arguments avoid this.
     */
    constructor(id: String? = null,
                fbTokenId: String? = null,
                name: String? = null,
                url: String? = null,
                avatarType: String? = null,
                avatarName: String? = null,
                type: Int? = null,
                invSelected: Boolean = false,
                reqSelected: Boolean = false,
                sendSelected: Boolean = false,
                isVisible: Boolean = false,
                online: Int = 0,
                lastLogin: Long? = null,
                lvl : Int? = null,
                rank: String? = null,
                won : Int = 0,
                lose : Int = 0,
                winnings : Int? = null,
                index: Int? = null,
                sId: String? = null,
                sendGift: Boolean = false,
                requestGift: Boolean = false,
                invited: Boolean = false,
                version: String? = null,
                uId: String? = null)

    {
        this.id = id
        this.fbTokenId = fbTokenId
        this.name = name
        this.url = url
        this.avatarType = avatarType
        this.avatarName = avatarName
        this.type = type
        this.invSelected = invSelected
        this.reqSelected = reqSelected
        this.sendSelected = sendSelected
        this.isVisible = isVisible
        this.online = online
        this.lastLogin = lastLogin
        this.lvl = lvl
        this.rank = rank
        this.won = won
        this.lose = lose
        this.winnings = winnings
        this.index = index
        this.sId = sId
        this.sendGift = sendGift
        this.requestGift = requestGift
        this.invited = invited
        this.version = version
        this.uId = uId
    }

    /**
     * Realm needs a public no-argument constructor to create instances, and here every field keeps
     * its declared initial value.
     */
    constructor() {
    }


}
