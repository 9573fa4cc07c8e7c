/*
 * Hands server frames straight to MessageHandler.accept and checks what they leave in UserData's
 * stored values and in the handler's Realm. Each frame first gets the same null rewrites as
 * incoming frames and is parsed with the handler's own Gson. The main looper is then idled so that
 * work accept posted there is done before the assertions. Stat needs a signed-in user, saved from
 * a SignIn frame first. Weekly and PlayWithFriends lists replace their whole table on each
 * delivery, while a FriendStatus notice patches a single friend row.
 */
package com.cyvitia.solitaire.socket

import android.os.Looper
import com.cyvitia.solitaire.extensions.replaceJsonNullToEmpty
import com.cyvitia.solitaire.extensions.replaceNullMessageToEmpty
import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.realm.Gift
import com.cyvitia.solitaire.realm.MyLeaguePlayer
import com.cyvitia.solitaire.socket.bean.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar

/**
 * Server frames that arrive outside a screen's own request (Stat, Weekly, PlayWithFriends, Notice), parsed as
 * SocketConnection parses them and handed to MessageHandler; checked in the user's stored data and the Realm rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class MessageHandlerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The test reads the handler's own realm and gson, so its assertions see the same Realm rows
     * the handler wrote.
     */
    private val handler = MessageHandler(app)
    private val realm get() = handler.realm

    /**
     * Per MessageParsingTest, these rewrites turn a null data into an empty object and a null
     * error message into an empty string before Gson sees the frame.
     */
    private fun frame(json: String): Message =
        handler.gson.fromJson(json.replaceJsonNullToEmpty().replaceNullMessageToEmpty(), Message::class.java)

    /** Hands the frame over and runs what it posted to the main thread. */
    private fun receive(json: String) {
        handler.accept(frame(json))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun statUpdatesTheBalanceAndReplacesTheGiftInbox() {
        // Seeds the signed-in guest g-1 with a balance of 1000, 5 and 2 and an empty gift inbox,
        // so the Stat frames below have a user to update.
        UserData.saveUserData(frame("""{"event":"SignIn","data":{"type":"Guest","sid":"s-1","name":"Guest",
            "player":{"id":"g-1","balance":{"chips":1000,"gems":5,"magic":2},"gifts":{"config":{"chips":100}}}}}"""), app, realm)

        receive("""{"event":"Stat","data":{"player":{"id":"g-1","balance":{"chips":2500,"gems":7,"magic":3},"gifts":{"config":{"chips":100},
            "gifts":[{"value":100,"fname":"Ann","uid":"u-7","request":0,"facebookId":"fb-7"},
                     {"value":50,"fname":"Bob","uid":"u-8","request":1,"facebookId":"fb-8"}]}}},"stamp":3}""")

        // Stat overwrites all three balance fields: chips 1000 becomes 2500, gems 5 becomes 7 and
        // magic 2 becomes 3.
        val balance = UserData.getData(app)!!.info!!.balance!!
        assertEquals(listOf(2500L, 7L, 3L), listOf(balance.chips, balance.gems, balance.magic))
        // Keyed by facebookId because the two gifts put their uid into different fields depending
        // on request.
        val gifts = realm.where(Gift::class.java).findAll().associateBy { it.facebookId }
        // request 0 is a gift to accept from uid, request 1 a request to confirm.
        assertEquals("u-7", gifts.getValue("fb-7").acceptUId)
        assertEquals("u-8", gifts.getValue("fb-8").requestUId)
        // The stored gift count follows the inbox: two rows in the frame, a count of two.
        assertEquals(2, UserData.getGiftsCount(app))

        // An empty gifts array removes every stored Gift row instead of keeping the old ones,
        // while the balance in the same frame still updates.
        receive("""{"event":"Stat","data":{"player":{"id":"g-1","balance":{"chips":2400,"gems":7,"magic":3},"gifts":{"config":{"chips":100},"gifts":[]}}}}""")
        assertEquals(0, realm.where(Gift::class.java).findAll().size)
        assertEquals(0, UserData.getGiftsCount(app))
        assertEquals(2400L, UserData.getData(app)!!.info!!.balance!!.chips)
    }

    @Test
    fun weeklyReplacesTheLeagueTableAndKeepsTheEndTime() {
        receive("""{"event":"Weekly","data":{"type":"myLeague","end":1234567,"players":[
            {"id":"p-1","pos":1,"name":"Ann","chips":900,"is_player":true,"online":true},{"id":"p-2","pos":2,"name":"Bob","chips":500}]}}""")
        // Both players of the list become rows, keyed by their server id.
        val players = realm.where(MyLeaguePlayer::class.java).findAll().associateBy { it.id }
        assertEquals(setOf("p-1", "p-2"), players.keys)
        assertEquals(900L, players.getValue("p-1").chips)
        assertEquals(true, players.getValue("p-1").isPlayer)
        // The end time is stored exactly as sent, and the update week is taken from the device
        // Calendar when the frame is received.
        assertEquals(1234567L, UserData.getWeeklyEndTime(app))
        assertEquals(Calendar.getInstance()[Calendar.WEEK_OF_YEAR], UserData.getMyLeagueUpdateWeek(app))

        // The second list holds only p-2, so afterwards only p-2 remains, at its new position 1:
        // the table is replaced, not merged.
        receive("""{"event":"Weekly","data":{"type":"myLeague","end":1234999,"players":[{"id":"p-2","pos":1,"name":"Bob","chips":1500}]}}""")
        assertEquals(listOf("p-2" to 1), realm.where(MyLeaguePlayer::class.java).findAll().map { it.id to it.pos })
    }

    @Test
    fun friendsListAndStatusNoticesUpdateTheFriendRows() {
        receive("""{"event":"PlayWithFriends","type":"getFriends","data":{
            "playing":[{"name":"Ann","facebook_id":"fb-1","uid":"u-1","online":0,"send_gift":true,"stats":{"won":3}}],
            "guest":[{"name":"Gus","uid":"u-2","online":0,"sid":"s-old"}]}}""")
        // Returns null once a later sync has dropped that uId.
        fun friend(uId: String) = realm.where(Friend::class.java).equalTo("uId", uId).findFirst()
        // Entries from playing are stored with type 1 and entries from guest with type 3, and
        // names are lower-cased, so Ann is saved as ann.
        assertEquals(1, friend("u-1")!!.type)
        assertEquals("ann", friend("u-1")!!.name)
        assertEquals(3, friend("u-1")!!.won)
        assertEquals(3, friend("u-2")!!.type)

        // Switches friend notifications on and empties the notice queue, so the FriendStatus
        // notice is handled from a known state.
        UserData.setFriendsNotifications(app, true)
        NoticeController.clearList()
        // Status 1 marks the guest online, and the body's sid replaces the s-old that the list
        // stored.
        receive("""{"event":"Notice","data":{"type":"FriendStatus","body":{"status":1,"type":"guest","uid":"u-2","sid":"s-2","lastLogin":99}}}""")
        assertEquals(1, friend("u-2")!!.online)
        assertEquals("s-2", friend("u-2")!!.sId)

        Thread.sleep(5) // a sync's version is its wall-clock millisecond
        // A later list without the guest drops the guest's row; Ann's send-gift flag preselects her.
        receive("""{"event":"PlayWithFriends","type":"getFriends","data":{"playing":[{"name":"Ann","facebook_id":"fb-1","uid":"u-1","online":1,"send_gift":true}]}}""")
        assertEquals(listOf("u-1"), realm.where(Friend::class.java).findAll().map { it.uId })
        assertEquals(true, friend("u-1")!!.sendSelected)
        // The online flag comes from the list itself, here 1, so a list refreshes presence as
        // well.
        assertEquals(1, friend("u-1")!!.online)
    }
}
