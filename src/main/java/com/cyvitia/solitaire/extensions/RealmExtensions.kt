/*
 * Persists friends, gifts and league data from the socket layer into Realm as extension functions
 * on Realm. Each function does its writes inside one executeTransaction and catches and prints any
 * exception, so a failed save is logged and rolled back rather than thrown to the caller. The two
 * friend syncs stamp every row they write with one shared millisecond version string, then delete
 * rows carrying any other version, so the Friend table ends up mirroring exactly the three lists
 * given. Gifts and league players are replaced by clearing their table first, and a count or week
 * number is then saved through UserData.
 */
package com.cyvitia.solitaire.extensions

import android.content.Context
import com.google.gson.Gson
import com.cyvitia.solitaire.realm.CountryLeaguePlayer
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.realm.FriendsLeaguePlayer
import com.cyvitia.solitaire.realm.MyLeaguePlayer
import com.cyvitia.solitaire.realm.WorldLeaguePlayer
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.friends.response.FbInvite
import com.cyvitia.solitaire.socket.bean.friends.response.FbPlaying
import com.cyvitia.solitaire.socket.bean.friends.response.FriendGuest
import com.cyvitia.solitaire.socket.bean.gifts.response.Gift
import com.cyvitia.solitaire.socket.bean.weekly.LeaguePlayer
import com.squareup.picasso.Picasso
import io.realm.Realm
import java.util.Calendar
import java.util.Random
import java.util.UUID

/**
 * Writes playing friends as type 1, invitable friends as type 2 and guests as type 3, preselecting
 * some rows for the request, send and invite lists as it goes.
 */
fun Realm.saveFaceBookFriends(playings: List<FbPlaying>?, invites: List<FbInvite>?, guests: List<FriendGuest>?){
    try {
        // One transaction covers the inserts and the final prune, so the prune only ever sees this
        // call's version on rows it has just written; an exception cancels all of it.
        executeTransaction { realm ->
            val version = System.currentTimeMillis().toString()
            // at most 50 friends get preselected for each of request, send and invite
            var req = 0
            var send = 0
            // Each playing friend becomes a fresh unmanaged Friend, so fields not assigned here,
            // such as invSelected, are written with whatever a new Friend holds.
            playings?.map {
                Friend().apply {
                    this.version = version
                    id = it.facebookId
                    name = it.name?.toLowerCase()
                    type = 1
                    avatarType = it.avatar?.type
                    avatarName = it.avatar?.name
                    // Only a non-null online value overwrites the new object's default; won, lose,
                    // sendGift and requestGift follow the same rule.
                    it.online?.let { this.online = it }
                    lastLogin = it.lastLogin
                    lvl = it.stats?.level
                    rank = it.stats?.rank
                    uId = it.uId
                    it.stats?.won?.let { this.won = it }
                    it.stats?.lose?.let { this.lose = it }
                    winnings = it.stats?.winnings
                    sId = it.sId
                    it.sendGift?.let { this.sendGift = it }
                    it.requestGift?.let { this.requestGift = it }
                    // req and send are not reset before the invite loop, so the cap is shared: if
                    // 40 playing friends ask for a gift, only 10 invites can still be preselected
                    // for requests.
                    if (req < 50 && requestGift) {
                        isVisible = true
                        reqSelected = true
                        req++
                    }
                    if (send < 50 && sendGift) {
                        isVisible = true
                        sendSelected = true
                        send++
                    }
                }
            }.let {
                if (it != null) {
                    realm.insertOrUpdate(it)
                }
            }
            // inv counts only invites not yet marked invited, up to 50 per sync.
            var inv = 0
            // Invites are matched to stored rows by their index field; a match is updated in place
            // as a managed object, so fields not set here keep their stored values.
            invites?.forEach {invite ->
                realm.where(Friend::class.java).equalTo("index", invite.index).findFirst()?.let {
                    it.version = version
                    it.fbTokenId = invite.id
                    it.name = invite.name?.toLowerCase()
                    it.type = 2
                    it.url = invite.picture?.pictureData?.url
                    it.index = invite.index
                    // A null flag in the invite leaves the stored flag unchanged.
                    invite.sendGift?.let { _ -> it.sendGift = invite.sendGift ?: it.sendGift }
                    invite.requestGift?.let { _ -> it.requestGift = invite.requestGift ?: it.requestGift }
                    invite.invited?.let { _ -> it.invited = invite.invited?: it.invited }
                    // On an existing row, being under the invite cap only makes it visible;
                    // invSelected keeps its stored value, unlike the new-row branch below.
                    if (inv < 50 && !it.invited) {
                        it.isVisible = true
                        inv++
                    }
                    if (req < 50 && it.requestGift) {
                        it.isVisible = true
                        it.reqSelected = true
                        req++
                    }
                    if (send < 50 && it.sendGift) {
                        it.isVisible = true
                        it.sendSelected = true
                        send++
                    }
                } ?: run {
                    // With no row for this index, a new managed row is created with a random UUID
                    // as its primary key; setting its fields inside the transaction is enough to
                    // persist them.
                    realm.createObject(Friend::class.java, UUID.randomUUID().toString())?.let {
                        it.version = version
                        it.fbTokenId = invite.id
                        it.name = invite.name?.toLowerCase()
                        it.type = 2
                        it.url = invite.picture?.pictureData?.url
                        it.index = invite.index
                        invite.sendGift?.let { _ -> it.sendGift = invite.sendGift ?: it.sendGift }
                        invite.requestGift?.let { _ -> it.requestGift = invite.requestGift ?: it.requestGift }
                        invite.invited?.let { _ -> it.invited = invite.invited?: it.invited }
                        if (inv < 50 && !it.invited) {
                            it.isVisible = true
                            it.invSelected = true
                            inv++
                        }
                        if (req < 50 && it.requestGift) {
                            it.isVisible = true
                            it.reqSelected = true
                            req++
                        }
                        if (send < 50 && it.sendGift) {
                            it.isVisible = true
                            it.sendSelected = true
                            send++
                        }
                    }
                }
            }

            // Guests get no preselection, and their gift flags are whatever a new Friend holds.
            guests?.map {
                Friend().apply {
                    this.version = version
                    id = it.uId
                    name = it.name?.toLowerCase()
                    type = 3
                    avatarType = it.avatar?.type
                    avatarName = it.avatar?.name
                    it.online?.let { this.online = it }
                    lastLogin = it.lastLogin
                    lvl = it.stats?.level
                    rank = it.stats?.rank
                    uId = it.uId
                    it.stats?.won?.let { this.won = it }
                    it.stats?.lose?.let { this.lose = it }
                    winnings = it.stats?.winnings
                    sId = it.sId
                }
            }?.let { realm.insertOrUpdate(it) }

            // Prunes every Friend missing from this response. Example: after a sync stamped
            // "1000", this sync stamps "2000"; a friend absent from all three lists still has
            // "1000" and is deleted.
            realm.where(Friend::class.java).notEqualTo("version", version).findAll()?.deleteAllFromRealm()
        }
    }catch (ex: Exception){
        // The transaction has already been cancelled here, so the stored friends stay as they were
        // before the call.
        ex.printStackTrace()
    }
}

/**
 * Same sync and pruning as saveFaceBookFriends, but without preselection or visibility flags; it
 * also asks Picasso to fetch avatar images into its cache, with no target to display them.
 */
fun Realm.saveFaceBookFriendsAndCacheAvatars(playings: List<FbPlaying>?, invites: List<FbInvite>?, guests: List<FriendGuest>?, context: Context){
    try {
        executeTransaction { realm ->
            val version = System.currentTimeMillis().toString()
            playings?.map {
                Friend().apply {
                    this.version = version
                    id = it.facebookId
                    name = it.name?.toLowerCase()
                    type = 1
                    avatarType = it.avatar?.type
                    avatarName = it.avatar?.name
                    it.online?.let { this.online = it }
                    lastLogin = it.lastLogin
                    lvl = it.stats?.level
                    rank = it.stats?.rank
                    uId = it.uId
                    it.stats?.won?.let { this.won = it }
                    it.stats?.lose?.let { this.lose = it }
                    winnings = it.stats?.winnings
                    sId = it.sId
                    it.sendGift?.let { this.sendGift = it }
                    it.requestGift?.let { this.requestGift = it }
                    // For avatars of type "facebook", the avatar name holds the image URL that is
                    // fetched.
                    if (it.avatar?.type == "facebook"){
                        it.avatar?.let {
                            it.name?.let { url ->
                                Picasso.with(context).load(url).fetch()
                            }
                        }

                    }
                }
            }.let {
                if (it != null) {
                    realm.insertOrUpdate(it)
                }
            }

            // Existing invite rows keep their visibility and selection flags, since this version
            // never touches them.
            invites?.forEach {invite ->
                realm.where(Friend::class.java).equalTo("index", invite.index).findFirst()?.let {
                    it.version = version
                    it.fbTokenId = invite.id
                    it.name = invite.name?.toLowerCase()
                    it.type = 2
                    it.url = invite.picture?.pictureData?.url
                    it.index = invite.index
                    invite.sendGift?.let { _ -> it.sendGift = invite.sendGift ?: it.sendGift }
                    invite.requestGift?.let { _ -> it.requestGift = invite.requestGift ?: it.requestGift }
                    invite.invited?.let { _ -> it.invited = invite.invited?: it.invited }
                    // Invite pictures are prefetched whenever a URL exists, whatever the avatar
                    // type.
                    invite.picture?.pictureData?.url?.let {
                        Picasso.with(context).load(it).fetch()
                    }

                } ?: run {
                    realm.createObject(Friend::class.java, UUID.randomUUID().toString())?.let {
                        it.version = version
                        it.fbTokenId = invite.id
                        it.name = invite.name?.toLowerCase()
                        it.type = 2
                        it.url = invite.picture?.pictureData?.url
                        it.index = invite.index
                        invite.sendGift?.let { _ -> it.sendGift = invite.sendGift ?: it.sendGift }
                        invite.requestGift?.let { _ -> it.requestGift = invite.requestGift ?: it.requestGift }
                        invite.invited?.let { _ -> it.invited = invite.invited?: it.invited }
                        invite.picture?.pictureData?.url?.let {
                            Picasso.with(context).load(it).fetch()
                        }
                    }
                }
            }

            guests?.map {
                Friend().apply {
                    this.version = version
                    id = it.uId
                    name = it.name?.toLowerCase()
                    type = 3
                    avatarType = it.avatar?.type
                    avatarName = it.avatar?.name
                    it.online?.let { this.online = it }
                    lastLogin = it.lastLogin
                    lvl = it.stats?.level
                    rank = it.stats?.rank
                    uId = it.uId
                    it.stats?.won?.let { this.won = it }
                    it.stats?.lose?.let { this.lose = it }
                    winnings = it.stats?.winnings
                    sId = it.sId
                    if (it.avatar?.type == "facebook"){
                        it.avatar?.let {
                            it.name?.let { url ->
                                Picasso.with(context).load(url).fetch()
                            }
                        }
                        
                    }
                }
            }?.let { realm.insertOrUpdate(it) }

            // Removes friends missing from this response, as in saveFaceBookFriends.
            realm.where(Friend::class.java).notEqualTo("version", version).findAll()?.deleteAllFromRealm()
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Stores one guest as a type 3 Friend. Its version is just the current time, so the next full
 * friend sync deletes it unless the guest is in that sync's guest list.
 */
fun Realm.saveInvitedGuestFriend(friendsGuest: FriendGuest) {
    val friend = Friend().apply {
        version = System.currentTimeMillis().toString()
        id = friendsGuest.uId
        name = friendsGuest.name?.toLowerCase()
        type = 3
        avatarType = friendsGuest.avatar?.type
        avatarName = friendsGuest.avatar?.name
        friendsGuest.online?.let { this.online = it }
        lastLogin = friendsGuest.lastLogin
        lvl = friendsGuest.stats?.level
        rank = friendsGuest.stats?.rank
        uId = friendsGuest.uId
        friendsGuest.stats?.won?.let { this.won = it }
        friendsGuest.stats?.lose?.let { this.lose = it }
        winnings = friendsGuest.stats?.winnings
        sId = friendsGuest.sId
    }
    try {
        executeTransaction { realm -> realm.insertOrUpdate(friend)}
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * The sync code only ever sets isVisible and the selection flags to true on invite rows updated in
 * place, so this reset is the shown way to turn them off again.
 */
fun Realm.clearFriendsSelectionAndVisibility(){
    try {
        executeTransaction { realm ->
            realm.where(Friend::class.java).findAll().forEach {
                it.invSelected = false
                it.reqSelected = false
                it.sendSelected = false
                it.isVisible = false
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Replaces all stored gifts with the given list and saves the resulting row count through
 * UserData; a null list leaves the table empty and the count 0.
 */
fun Realm.saveGiftsData(gifts: ArrayList<Gift>?, gson: Gson, context: Context){
    try {
        executeTransaction { realm ->
            realm.delete(com.cyvitia.solitaire.realm.Gift::class.java)
            gifts?.forEach {
                val gift = com.cyvitia.solitaire.realm.Gift().apply {
                    // A gift with a null or empty facebookId gets a random integer string instead,
                    // so such gifts do not share one empty value.
                    if (it.facebookId.isNullOrEmpty()){
                        facebookId = Random().nextInt().toString()
                    }else{
                        facebookId = it.facebookId
                    }
                    fName = it.fName
                    sName = it.sName
                    value = it.value
                    avatarName = it.avatar?.name
                    avatarType = it.avatar?.type

                    // request 0 fills acceptUId and request 1 fills requestUId; any other value
                    // fills neither.
                    when(it.request) {
                        0 -> acceptUId = it.uId
                        1 -> requestUId = it.uId
                    }
                }
                // The unmanaged gift is serialized with Gson and loaded through
                // createOrUpdateObjectFromJson, which creates the row or updates one with the same
                // primary key.
                realm.createOrUpdateObjectFromJson(com.cyvitia.solitaire.realm.Gift::class.java, gson.toJson(gift))

            }
            // Counted inside the transaction after all inserts, so the value matches what this
            // call wrote; the Elvis gives 0 if no result comes back.
            UserData.setGiftsCount(realm.where(com.cyvitia.solitaire.realm.Gift::class.java)?.findAll()?.size
                    ?: 0, context)
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * leagueType picks one of four player tables, which is cleared and refilled with one row per
 * player, keyed by the player id. An unknown leagueType changes nothing and saves no week.
 */
fun Realm.saveLeaguesPlayers(players: List<LeaguePlayer>, leagueType: String, context: Context){
    try {
        // WEEK_OF_YEAR is read once before the transaction, so all rows and the saved week refer
        // to the same calendar week, numbered from 1.
        val weekNumber = Calendar.getInstance()[Calendar.WEEK_OF_YEAR]
        executeTransaction { realm ->
            when(leagueType){
                "myLeague" -> {
                    // Clearing first means players dropped from the league since the last save
                    // disappear, and createObject never finds an old row with the same id.
                    realm.delete(MyLeaguePlayer::class.java)
                    players.forEach {
                        // createObject throws on a duplicate primary key, so two players with the
                        // same id cancel the whole transaction and the table keeps its old rows.
                        realm.createObject(MyLeaguePlayer::class.java, it.id)?.let {moreIT ->

                            moreIT.pos = it.pos
                            moreIT.name = it.name
                            moreIT.avatarName = it.avatar?.name
                            moreIT.avatarType = it.avatar?.type
                            moreIT.ccode = it.ccode
                            moreIT.lvl = it.stats?.level
                            moreIT.rank = it.stats?.rank
                            moreIT.chips = it.chips
                            moreIT.isPlayer = it.is_player
                            moreIT.isOnline = it.online
                        }
                    }

                    // Runs only after every player row was created without error; a failure above
                    // skips it.
                    UserData.saveMyLeagueUpdateWeek(context, weekNumber)
                }
                "friends" -> {
                    // Same replace-and-refill as the "myLeague" branch, for the friends league
                    // table.
                    realm.delete(FriendsLeaguePlayer::class.java)
                    players.forEach {
                        realm.createObject(FriendsLeaguePlayer::class.java, it.id)?.let {moreIT ->

                            moreIT.pos = it.pos
                            moreIT.name = it.name
                            moreIT.avatarName = it.avatar?.name
                            moreIT.avatarType = it.avatar?.type
                            moreIT.ccode = it.ccode
                            moreIT.lvl = it.stats?.level
                            moreIT.rank = it.stats?.rank
                            moreIT.chips = it.chips
                            moreIT.isPlayer = it.is_player
                            moreIT.isOnline = it.online
                        }
                    }

                    // Saves the week for the friends league only after its rows are written.
                    UserData.saveFriendsLeagueUpdateWeek(context, weekNumber)
                }
                "world" -> {
                    // Same replace-and-refill as the "myLeague" branch, for the world league
                    // table.
                    realm.delete(WorldLeaguePlayer::class.java)
                    players.forEach {
                        realm.createObject(WorldLeaguePlayer::class.java, it.id)?.let {moreIT ->

                            moreIT.pos = it.pos
                            moreIT.name = it.name
                            moreIT.avatarName = it.avatar?.name
                            moreIT.avatarType = it.avatar?.type
                            moreIT.ccode = it.ccode
                            moreIT.lvl = it.stats?.level
                            moreIT.rank = it.stats?.rank
                            moreIT.chips = it.chips
                            moreIT.isPlayer = it.is_player
                            moreIT.isOnline = it.online
                        }
                    }

                    UserData.saveWorldLeagueUpdateWeek(context, weekNumber)
                }
                "country" -> {
                    // Same replace-and-refill as the "myLeague" branch, for the country league
                    // table.
                    realm.delete(CountryLeaguePlayer::class.java)
                    players.forEach {
                        realm.createObject(CountryLeaguePlayer::class.java, it.id)?.let {moreIT ->

                            moreIT.pos = it.pos
                            moreIT.name = it.name
                            moreIT.avatarName = it.avatar?.name
                            moreIT.avatarType = it.avatar?.type
                            moreIT.ccode = it.ccode
                            moreIT.lvl = it.stats?.level
                            moreIT.rank = it.stats?.rank
                            moreIT.chips = it.chips
                            moreIT.isPlayer = it.is_player
                            moreIT.isOnline = it.online
                        }
                    }

                    // Saves the week for the country league once all of its rows are created.
                    UserData.saveCountyLeagueUpdateWeek(context, weekNumber)
                }
            }
        }
    } catch (ex: Exception) {
        // Any failure, including a duplicate player id, ends here after the transaction is
        // cancelled, so neither the table nor the saved week changes.
        ex.printStackTrace()
    }
}
