/*
 * Parses the JSON in a Message's data into a per-event bean with Gson and acts on it. It stores
 * player, league, weekly and friend data in Realm or UserData, or shows notice toasts through
 * NoticeController. Most Realm writes and toasts are posted to the injected handlerUi, so they run
 * later on that handler's thread rather than on the caller's. The injected fields are filled in
 * init, so accept can be used as soon as the object is built.
 */
package com.cyvitia.solitaire.socket

import android.content.Context
import android.os.Handler
import com.google.gson.Gson
import com.cyvitia.solitaire.application.SolitaireApplication
import com.cyvitia.solitaire.extensions.saveFaceBookFriends
import com.cyvitia.solitaire.extensions.saveFaceBookFriendsAndCacheAvatars
import com.cyvitia.solitaire.extensions.saveLeaguesPlayers
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.friends.response.FbData
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.cyvitia.solitaire.socket.bean.notice.NoticeData
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyData
import com.cyvitia.solitaire.socket.constant.PlayWithFriendsType
import io.realm.Realm
import javax.inject.Inject

class MessageHandler(private val context: Context) {

    /**
     * Decodes message.data into the bean type of each event.
     */
    @Inject
    lateinit var gson: Gson

    /**
     * Realm instances are bound to the thread that opened them, which is why most writes are
     * posted through handlerUi rather than run on the calling thread.
     */
    @Inject
    lateinit var realm: Realm

    /**
     * Runnables posted here run in posting order, so Realm updates from successive messages are
     * applied in arrival order.
     */
    @Inject
    lateinit var handlerUi: Handler

    /**
     * Assumes the application context is a SolitaireApplication; any other Application type throws
     * ClassCastException here. Until inject runs, reading a lateinit field throws.
     */
    init {
        (context.applicationContext as SolitaireApplication)
                .component
                .inject(this)

    }

    fun accept(message: Message) {
        // Any other event, or a null event, is ignored without error.
        when {
            message.event == "Notice" -> handleNotice(message)
            message.event == "Stat" -> handlePlayerInfo(message)
            message.event == "GetInfo" -> handleGetInfo(message)
            message.event == "Weekly" -> handleWeekly(message)
            message.event == "PlayWithFriends" -> handlePlayWithFriends(message)
        }
    }

    private fun handleGetInfo(message: Message) {
        // Null data skips the save. Otherwise the data is passed on as it came, without Gson
        // parsing.
        message.data?.let { UserData.saveGetInfoData(it, context) }
    }

    private fun handleNotice(message: Message) {
        // Gson returns null for null input, so a Notice with no data is dropped here.
        val noticeData = gson.fromJson(
                message.data,
                NoticeData::class.java
        ) ?: return

        // Notice types other than these two are dropped. A FriendStatus status other than 1 or 0
        // is also dropped.
        when (noticeData.type) {
            "addToFriend" -> handlerUi.post(AddFriendNoticeTask(noticeData))
            "FriendStatus" ->
                when(noticeData.body?.status) {
                    // Status 1 means a friend came online. The try covers only the post call; the
                    // runnable runs later on the handler's thread, outside this catch.
                    1 -> try {
                        handlerUi.post {
                            when (noticeData.body?.type) {
                                "facebook" -> {
                                    // Facebook friends are stored with type 1 and guests with type
                                    // 3. If no stored friend matches the uId, nothing is written
                                    // and no toast is shown.
                                    val friend = realm.where(Friend::class.java)
                                            .equalTo("type", 1)
                                            .equalTo("uId", noticeData.body?.uId)
                                            .findFirst()
                                    if (friend != null) {
                                        realm.executeTransaction {
                                            // The status is copied only when body is non-null, so
                                            // the friend's online becomes 1 before the query
                                            // below.
                                            noticeData.body?.let { friend.online = it.status }
                                            friend.sId = noticeData.body?.sid
                                            friend.lastLogin = noticeData.body?.lastLogin
                                            // Runs after this friend is marked online, so the
                                            // friend is included. Every online friend gets the
                                            // same lastLogin; for example, 500 gives 500 to all of
                                            // them.
                                            val onlineFriends = realm.where(Friend::class.java)
                                                    .equalTo("online", 1)
                                                    .findAll()
                                            onlineFriends?.forEach {
                                                it.lastLogin = noticeData.body?.lastLogin
                                            }
                                        }
                                        // Runs after the transaction commits. The toast uses the
                                        // stored friend's name and avatar, not values from the
                                        // notice.
                                        if (UserData.isFriendsNotificationsOn(context)) {
                                            NoticeController.add(NoticeItem(friend.name, "FriendStatus", Avatar(friend.avatarType, friend.avatarName)))
                                        }
                                    }
                                }
                                "guest" -> {
                                    // Same steps as the facebook branch, but it looks up type 3
                                    // rows.
                                    val friend = realm.where(Friend::class.java)
                                            .equalTo("type", 3)
                                            .equalTo("uId", noticeData.body?.uId)
                                            .findFirst()
                                    if (friend != null) {
                                        realm.executeTransaction {
                                            noticeData.body?.let { friend.online = it.status }
                                            friend.sId = noticeData.body?.sid
                                            friend.lastLogin = noticeData.body?.lastLogin
                                            val onlineFriends = realm.where(Friend::class.java)
                                                    .equalTo("online", 1)
                                                    .findAll()
                                            onlineFriends?.forEach {
                                                it.lastLogin = noticeData.body?.lastLogin
                                            }
                                        }
                                        if (UserData.isFriendsNotificationsOn(context)) {
                                            NoticeController.add(NoticeItem(friend.name, "FriendStatus", Avatar(friend.avatarType, friend.avatarName)))
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Status 0 means a friend went offline. Here the lookup runs inside the
                    // transaction, and no toast is shown.
                    0 -> try {
                        handlerUi.post {
                            when (noticeData.body?.type) {
                                "facebook" -> {
                                    realm.executeTransaction {
                                        val friend = realm.where(Friend::class.java)
                                                .equalTo("type", 1)
                                                .equalTo("uId", noticeData.body?.uId)
                                                .findFirst()
                                        // If the friend is not stored, the online friends below
                                        // are still updated.
                                        if (friend != null) {
                                            noticeData.body?.let { friend.online = it.status }
                                            friend.lastLogin = noticeData.body?.lastLogin
                                        }
                                        // This friend was already set to online 0, so it is left
                                        // out. For lastLogin 500, it gets 500 and every friend
                                        // still online gets 501.
                                        val onlineFriends = realm.where(Friend::class.java)
                                                .equalTo("online", 1)
                                                .findAll()
                                        onlineFriends?.forEach {
                                            // With a null lastLogin, the safe call yields null,
                                            // which is what gets stored.
                                            it.lastLogin = noticeData.body?.lastLogin?.plus(1)
                                        }
                                    }
                                }
                                "guest" -> {
                                    // Same steps as the facebook branch, but it matches type 3
                                    // rows.
                                    realm.executeTransaction {
                                        val friend = realm.where(Friend::class.java)
                                                .equalTo("type", 3)
                                                .equalTo("uId", noticeData.body?.uId)
                                                .findFirst()
                                        if (friend != null) {
                                            noticeData.body?.let { friend.online = it.status }
                                            friend.lastLogin = noticeData.body?.lastLogin
                                        }
                                        val onlineFriends = realm.where(Friend::class.java)
                                                .equalTo("online", 1)
                                                .findAll()
                                        onlineFriends?.forEach {
                                            it.lastLogin = noticeData.body?.lastLogin?.plus(1)
                                        }

                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        }
    }

    /**
     * A Stat payload is parsed with the sign-in response bean, and only its info part is used.
     */
    private fun handlePlayerInfo(message: Message) {
        val data: Data? = gson.fromJson(
                message.data,
                Data::class.java
        )
        // update the stored player data
        data?.info?.let {
            // Called directly on the calling thread with the shared realm; it is not posted
            // through handlerUi.
            UserData.updateUserData(it, context, realm)
        }
    }

    private fun handleWeekly(message: Message) {
        val weeklyData = gson.fromJson(message.data, WeeklyData::class.java)
        // "lastWeekly" stores only last week's results and stops. The four league types fall
        // through to the saving below, and a null or other type stops here.
        when (weeklyData?.type) {
            "lastWeekly" -> {
                weeklyData.lastWeekLeaguesData?.let {
                    UserData.saveLastWeekResults(context, it)
                }
                return
            }
            "myLeague", "friends", "world", "country" -> Unit
            else -> return
        }
        if (weeklyData?.type == null) {
            return
        }

        // The end time is saved at once. Players and config are saved later, on the handler's
        // thread.
        UserData.saveWeeklyEndTime(context, weeklyData.end)
        handlerUi.post {

            weeklyData.players?.let {
                // The when above has let through only the four named types, so type is non-null
                // here. Players are stored per league type.
                realm.saveLeaguesPlayers(it, weeklyData.type!!, context)
            }
            weeklyData.config?.let {
                // Config is also stored per league type, so "friends" and "world" each keep their
                // own.
                UserData.saveLeagueConfig(context, it, weeklyData.type!!)
            }
        }
    }

    private fun handlePlayWithFriends(message: Message) {
        // Any other PlayWithFriends type does nothing.
        when(message.type) {
            PlayWithFriendsType.SET_INVITE -> {
                // Null or empty data returns before anything is posted.
                val data = gson.fromJson(message.data, FbData::class.java) ?: return
                val invite = data.invite
                val playing = data.playing
                val guest = data.guest

                // An invite update always saves the lists without caching avatars.
                handlerUi.post {
                    realm.saveFaceBookFriends(playing, invite, guest)
                }
            }
            PlayWithFriendsType.GET_FRIENDS -> {
                val data = gson.fromJson(message.data, FbData::class.java) ?: return
                val invite = data.invite
                val playing = data.playing
                val guest = data.guest
                handlerUi.post {
                    // An empty Friend table means a first load, so avatars are cached too; later
                    // loads only save the lists. The check runs when the runnable runs, so it sees
                    // the table as it is then.
                    if (realm.where(Friend::class.java).findFirst() == null) {
                        realm.saveFaceBookFriendsAndCacheAvatars(playing, invite, guest, context)
                    } else {
                        realm.saveFaceBookFriends(playing, invite, guest)
                    }
                }
            }
        }
    }

    /**
     * A nested class, not an inner one, so it holds only the notice and no reference to
     * MessageHandler.
     */
    private class AddFriendNoticeTask(private val noticeData: NoticeData) : Runnable {
        override fun run() {
            // A null body gives a toast with null name and null avatar.
            NoticeController.add(
                    NoticeItem(
                            noticeData.body?.name,
                            "addToFriend",
                            noticeData.body?.avatar
                    )
            )
        }
    }
}
