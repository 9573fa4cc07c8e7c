/*
 * Exercises gifts, friends and friend challenges for a player signed in with a Facebook test
 * account, through MainActivity and FriendsActivity. Server replies are awaited by pumping the
 * harness. Where another player must act, a Peer opens its own WebSocket and speaks the server's
 * JSON event protocol directly. Rows are found by the text they show, not by position. Assertions
 * read both the screen and the Gift and Friend rows the app keeps in Realm. The last test calls
 * saveGiftsData directly, without any screen.
 */
package com.cyvitia.solitaire.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.FriendsActivity
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.activity.PreGameActivity
import com.cyvitia.solitaire.activity.Solitaire1VS1Activity
import com.cyvitia.solitaire.constant.Proportions
import com.cyvitia.solitaire.socket.UserData
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyvitia.solitaire.extensions.saveGiftsData
import com.cyvitia.solitaire.socket.bean.gifts.response.Gift as ServerGift
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonParser
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.support.AppHarness
import com.facebook.AccessToken
import com.facebook.TestAccount
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_friends.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.cyvitia.solitaire.realm.Gift

/** Jobs 24-26 of issue 9: gifts, friends, a friend challenge; each signs in with Facebook as a user does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class SocialJobsTest {
    /**
     * One harness per test instance, built with a `lengthScale` of 0.05.
     */
    private val app = AppHarness(lengthScale = 0.05)

    /**
     * Runs after every test, including failed ones.
     */
    @After
    fun tearDown() {
        app.stop()
        // Facebook's current access token is process-wide. Clearing it and TestAccount keeps one
        // test's Facebook sign-in from carrying into the next.
        TestAccount.set(null, null)
        AccessToken.setCurrentAccessToken(null)
    }

    /**
     * Signs in as a Facebook user.
     */
    private fun mainWithFacebook(): MainActivity {
        // The token grants user_friends and lists no request recipients. Tests that send Facebook
        // requests set TestAccount again with the recipients' ids before tapping.
        TestAccount.set(AccessToken("token-t6", "fb-t6", listOf("public_profile", "user_friends")), emptyList())
        return app.signIn(facebook = true)
    }

    /**
     * Collects the activity's visible texts.
     */
    private fun texts(a: android.app.Activity) = app.visibleTexts(a)
    /**
     * Matches by substring, so extra words in a row's text don't stop a match.
     */
    private fun shows(a: android.app.Activity, text: String) = texts(a).any { it.contains(text) }

    /** Pumps until [done]; a time-out names what the screen of [a] shows. */
    private fun until(a: android.app.Activity, what: String, done: () -> Boolean) =
        try { app.pumpUntil(what, done = done) } catch (e: IllegalStateException) { throw IllegalStateException("${e.message}; screen: ${texts(a)}") }

    /** The visible row of [root] whose texts hold [text]. */
    private fun rowOrNull(root: ViewGroup, text: String): View? = (0 until root.childCount).map { root.getChildAt(it) }
        .firstOrNull { v -> mutableListOf<String>().also { collect(v, it) }.any { it.contains(text) } }

    /**
     * Collects texts depth-first in child order, so nested rows contribute every TextView they
     * hold.
     */
    private fun collect(v: View, out: MutableList<String>) {
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    /**
     * Follows the inbox from the server's gifts to accepting them.
     */
    @Test
    fun giftsFromTheServerShowInTheInboxAndAcceptingOneCreditsChips() {
        // Signs in with Facebook.
        val main = mainWithFacebook()
        // Opens the gifts dialog.
        main.mainGiftsButton.performClick()
        app.pumpUntil("the inbox") { shows(main, "Ann (bot) ") }
        // The server's two gifts (one to accept, one request) landed in Realm and show.
        assertEquals(2, Realm.getDefaultInstance().where(Gift::class.java).count())
        assertTrue(shows(main, "Bob (bot) "))
        // The starting chips balance; 10100 after accepting means the gift added 100.
        assertEquals("10000", main.viewChipsCountTv.text.filter { it.isDigit() }.toString())
        // The inbox list.
        val inbox = main.findViewById<ViewGroup>(R.id.inboxRecyclerView)
        // Accepts the gift in that row.
        app.tap(main, rowOrNull(inbox, "Ann (bot)")!!.findViewById(R.id.inboxCardAcceptButton))
        // Uses `until`, so a time-out reports what the screen shows.
        until(main, "the accepted gift's chips") { main.viewChipsCountTv.text.filter { it.isDigit() }.toString() == "10100" }
        assertFalse(shows(main, "Ann (bot) "))
        // The other gift, the request, remains.
        assertEquals(1, Realm.getDefaultInstance().where(Gift::class.java).count())
        // Accept all empties the inbox; the header's gifts button and energy indicator stay, and the button reopens the dialog.
        app.tap(main, main.findViewById(R.id.inboxAcceptAllButton))
        // Realm's `count()` is a Long, hence 0L.
        app.pumpUntil("the emptied inbox") { Realm.getDefaultInstance().where(Gift::class.java).count() == 0L }
        // Closes the gifts dialog.
        main.giftsCloseButton.performClick()
        app.pumpUntil("the gifts dialog to close") { !main.giftsMainConstraint.isShown }
        // The header's gifts button and energy indicator stay visible.
        assertTrue(main.mainGiftsButton.isShown && main.mainEnergyPlaceholderView.isShown)
        // The button reopens the dialog.
        main.mainGiftsButton.performClick()
        app.pumpUntil("the gifts dialog again") { main.giftsMainConstraint.isShown }
    }

    /** The sections of the main screen (its dialogs among them) that show. */
    private fun shownSections(main: MainActivity): List<Int> {
        // The content root's direct children are the main screen's sections and dialogs.
        val root = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // Only the ids of shown children are returned, so comparing two lists detects any section
        // that opened or closed.
        return (0 until root.childCount).map { root.getChildAt(it) }.filter { it.isShown }.map { it.id }
    }

    /** Taps on the gifts dialog's panel where it has no button (its title, its message, a tab's caption) stay in the dialog: nothing beneath opens. */
    @Test
    fun tapsOnTheGiftsPanelOpenNothingBeneath() {
        // Signs in with Facebook.
        val main = mainWithFacebook()
        // Opens the gifts dialog.
        main.mainGiftsButton.performClick()
        app.pumpUntil("the inbox") { shows(main, "Ann (bot) ") }
        // Switches to the send tab.
        app.tap(main, main.findViewById(R.id.giftsSendButtonSelected))
        app.pumpUntil("the send tab") { main.findViewById<View>(R.id.sendGiftsYouCanSendTv)?.isShown == true }
        // The sections shown before the taps.
        val sections = shownSections(main)
        // Robolectric's shadow application records started activities.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        // The gifts title, the send tab's message and a tab caption, none of them a button.
        for (id in listOf(R.id.giftsMainTv, R.id.sendGiftsYouCanSendTv, R.id.giftsSendButtonTv)) {
            app.tap(main, main.findViewById(id))
            // Gives any click on a view beneath time to act before the checks.
            app.pump(800)
            // `nextStartedActivity` takes the next started intent, or null when none was started.
            // The resource name identifies the failing id.
            assertNull(main.resources.getResourceEntryName(id), started.nextStartedActivity)
            // The set of shown sections is unchanged.
            assertEquals(main.resources.getResourceEntryName(id), sections, shownSections(main))
        }
        // The send tab still shows after all the taps.
        assertTrue(main.findViewById<View>(R.id.sendGiftsYouCanSendTv).isShown)
    }

    /**
     * Opens the friends screen from the main screen.
     */
    private fun friendsScreen(main: MainActivity): FriendsActivity {
        // Assumes the fourth child of the scroll layout is the friends entry.
        val item = main.mainScrollLinearLayout.getChildAt(3) as ViewGroup
        (0 until item.childCount).map { item.getChildAt(it) }.first { it.hasOnClickListeners() }.performClick()
        // Returns the FriendsActivity that the click started.
        val friends = app.follow(FriendsActivity::class.java)
        // Waits for the friends list to load.
        app.pumpUntil("the friends list") { shows(friends, "Ann (bot)") }
        return friends
    }

    /** The flag drawable a player of the country [ccode] is shown with (0 if the app has none). */
    private fun flagOf(a: android.app.Activity, ccode: String) = a.resources.getIdentifier("flag_" + ccode.lowercase(), "drawable", a.packageName)

    /**
     * Finds a player by id, adds them as a friend, opens their profile and removes them.
     */
    @Test
    fun friendFoundByIdIsAddedShownInProfileAndRemoved() {
        val friends = friendsScreen(mainWithFacebook())
        // Opens the add-friends dialog.
        app.tapWhenReady(friends, R.id.friendsAddNewFriendsButton)
        // Chooses adding by id.
        app.tapWhenReady(friends, R.id.inviteFriendsAddByUIDButton)
        // Waits for the find-by-id dialog.
        app.pumpUntil("the find-by-id dialog") { friends.findViewById<View>(R.id.findNewFriendsMainConstraint).isShown }
        val field = friends.findViewById<EditText>(R.id.findNewFriendsSearchFriendsEditEt)
        val answer = friends.findViewById<TextView>(R.id.findNewFriendsEmptyTv)
        // The initial hint is kept to tell when an answer replaces it.
        val hint = answer.text.toString()
        assertTrue(hint, hint.endsWith(" 200-000-000-001"))
        // Nothing is searched yet: the dialog shows no "Searching…".
        assertFalse(friends.findViewById<View>(R.id.findNewFriendsSearchingTv).isShown)
        // A harmless mistake: an empty field and a malformed id are not searched; the hint stays.
        for (wrong in listOf("", "12-ab")) {
            // Enters the wrong input.
            field.setText(wrong)
            app.tapWhenReady(friends, R.id.findNewFriendsSearchButton)
            // No reply is awaited, so a fixed pump gives a search the chance to show up.
            app.pump(500)
            // The hint is unchanged.
            assertEquals(hint, answer.text.toString())
            // No result rows appear.
            assertEquals(0, friends.findViewById<ViewGroup>(R.id.findNewFriendsRecyclerView).childCount)
        }
        // A well-formed id that no player has: the code's "not found" answer.
        field.setText("999-999-999-999")
        // Searches for it.
        app.tapWhenReady(friends, R.id.findNewFriendsSearchButton)
        // Waits until any answer replaces the hint.
        app.pumpUntil("the not-found answer") { answer.text.toString() != hint }
        // The answer is "not found".
        assertEquals(friends.getString(R.string.player_not_found), answer.text.toString())
        // Dan (bot) is no friend yet; found by his id, pasted with its dashes into the emptied field, he can be added.
        field.setText("")
        field.setText("100-000-000-004")
        // The field keeps the id exactly as entered, dashes included.
        assertEquals("100-000-000-004", field.text.toString())
        // Searches for it.
        app.tapWhenReady(friends, R.id.findNewFriendsSearchButton)
        // Waits for the found player.
        app.pumpUntil("the found player") { shows(friends, "Dan (bot)") }
        // Adds the player as a friend.
        app.tapWhenReady(friends, R.id.findNewFriendCardAddFriendButton)
        // The default Realm, queried below.
        val realm = Realm.getDefaultInstance()
        // The new friend's row is matched by uId.
        app.pumpUntil("the new friend in Realm") { realm.where(Friend::class.java).equalTo("uId", "100-000-000-004").count() == 1L }
        // Closes the dialog.
        app.tapWhenReady(friends, R.id.findNewFriendsCloseButton)
        // The new friend must be listed and the dialog closed.
        app.pumpUntil("the new friend in the list, the dialog closed") {
            rowOrNull(friends.friendsRecyclerView, "Dan (bot)") != null && !friends.findViewById<View>(R.id.findNewFriendsMainConstraint).isShown }
        // His profile, from the server, with his country's flag.
        app.tap(friends, rowOrNull(friends.friendsRecyclerView, "Dan (bot)")!!.findViewById(R.id.guestFriendCardAvatarBlock))
        // Waits until the profile shows the friend's name.
        until(friends, "the profile") { friends.findViewById<TextView>(R.id.playerProfileDialogNameTv).text.toString() == "Dan (bot)" }
        // The country comes from the harness's own player list, not from the screen.
        val flag = flagOf(friends, app.players().first { it.id == "100-000-000-004" }.ccode)
        // `flagOf` gives 0 when no flag_<country> drawable exists. This check keeps the next
        // comparison from passing on 0 against 0.
        assertNotEquals("a flag for his country", 0, flag)
        // The profile shows that flag.
        assertEquals(flag, shadowOf(friends.findViewById<ImageView>(R.id.playerProfileDialogFlag).drawable).createdFromResId)
        // Closes the profile.
        app.tapWhenReady(friends, R.id.profileCloseButton)
        // Waits for the profile to close.
        app.pumpUntil("the profile to close") { !friends.findViewById<View>(R.id.profileMainConstraint).isShown }
        // Removed after a yes.
        app.tap(friends, rowOrNull(friends.friendsRecyclerView, "Dan (bot)")!!.findViewById(R.id.guestFriendCardCloseButton))
        // Waits for the confirmation.
        app.pumpUntil("the confirmation") { friends.findViewById<View>(R.id.yesNoYesButton).isShown }
        // Answers yes.
        app.tap(friends, friends.findViewById(R.id.yesNoYesButton))
        // Waits until the row is gone from the list.
        app.pumpUntil("the friend removed") { rowOrNull(friends.friendsRecyclerView, "Dan (bot)") == null }
        // The Friend row is gone from Realm too.
        assertEquals(0L, realm.where(Friend::class.java).equalTo("uId", "100-000-000-004").count())
    }

    /** A second player on its own socket, as another device would be. */
    private class Peer(port: Int) : WebSocketClient(URI("ws://127.0.0.1:$port/socket/")) {
        /**
         * Filled on the socket's thread and read on the test's thread, which a LinkedBlockingQueue
         * allows.
         */
        val got = LinkedBlockingQueue<String>()
        override fun onOpen(h: ServerHandshake) {}
        /**
         * Queues every incoming message.
         */
        override fun onMessage(m: String) { got.add(m) }
        override fun onClose(code: Int, reason: String?, remote: Boolean) {}
        override fun onError(e: Exception) {}
        /**
         * Sends one event, then reads replies until one carries the same event name. Replies for
         * other events are dropped.
         */
        fun ask(event: String, data: String): JsonObject {
            // `data` is placed in the JSON unquoted, so callers pass it as JSON text.
            send("""{"event":"$event","data":$data}""")
            while (true) {
                // Each read waits up to 10 seconds; when nothing arrives, `error` throws an
                // IllegalStateException naming the event.
                val m = JsonParser().parse(got.poll(10, TimeUnit.SECONDS) ?: error("no $event reply")).asJsonObject
                if (m["event"].asString == event) return m
            }
        }
    }

    /**
     * Finds a city in the city list.
     */
    private fun centreCity(a: android.app.Activity): View {
        // The city list.
        val cities = a.findViewById<RecyclerView>(R.id.selectCityRecyclerView)
        // Takes the child under the horizontal middle, at half of Proportions.width, on the list's
        // top edge. The `!!` fails when no child lies there.
        return cities.findChildViewUnder((Proportions.width / 2).toFloat(), cities.top.toFloat())!!
    }

    /**
     * A challenge from another player is received on the main screen and accepted.
     */
    @Test
    fun challengeReceivedOnTheMainScreenIsPlayed() {
        // Signs in with Facebook.
        val main = mainWithFacebook()
        // This player's id, which the peer uses to address them.
        val myId = UserData.getData(main)!!.info!!.id!!
        // Received: another player adds this one as friend and challenges him on the main screen.
        val peer = Peer(app.server.port)
        // The finally closes the socket even when an assertion fails.
        try {
            // Connects, waiting up to 5 seconds.
            peer.connectBlocking(5, TimeUnit.SECONDS)
            // The peer signs in as a guest; its name is read back to check the challenge text.
            val name = peer.ask("SignIn", """{"type":"Guest"}""")["data"].asJsonObject["name"].asString
            // The peer adds this player as its friend.
            peer.ask("PlayWithFriends", """{"type":"setInviteGuest","uid":"$myId"}""")
            // The peer challenges this player, with `sid` set to this player's id, Paris as the
            // city and a bet of 100.
            peer.ask("PlayWithFriends", """{"type":"requestInviteToPlay","sid":"$myId","city":"Paris","bet":100}""")
            // Waits for the challenge dialog.
            app.pumpUntil("the challenge dialog") { main.findViewById<View>(R.id.fcMainConstraint).isShown }
            // The message names the peer; on failure the assertion shows the actual text.
            assertTrue(main.findViewById<TextView>(R.id.fcMainTv).text.toString(), main.findViewById<TextView>(R.id.fcMainTv).text.contains(name))
            // Accepts with Play now.
            app.tap(main, main.findViewById(R.id.fcPlayNowButton))
            // The pre-game screen opens.
            val preGame = app.follow(PreGameActivity::class.java)
            // It starts with the "PWF" type.
            assertEquals("PWF", preGame.intent.getStringExtra("Type"))
        } finally {
            // Closes the peer's socket.
            peer.closeBlocking()
        }
    }

    /**
     * A challenge sent to a bot friend is accepted by the bot.
     */
    @Test
    fun challengeSentToABotFriendIsAcceptedByIt() {
        // Opens the friends screen.
        val friends = friendsScreen(mainWithFacebook())
        // Challenges the friend from their row.
        app.tap(friends, rowOrNull(friends.friendsRecyclerView, "Ann (bot)")!!.findViewById(R.id.guestFriendCardChallengeButton))
        // Waits until the city list has children.
        app.pumpUntil("the cities") { friends.findViewById<ViewGroup>(R.id.selectCityRecyclerView).childCount > 0 }
        // Lets the city list settle before `centreCity` looks under its middle.
        app.pump(500)
        // Picks the city under the middle.
        app.tap(friends, centreCity(friends))
        // Waits for the waiting notice.
        until(friends, "the waiting notice") { shows(friends, friends.getString(R.string.waiting_answer)) }
        // The bot friend accepts by itself and the server starts the friend game on its timer, before the pre-game
        // screen's ready comes: that late ready is answered with the running game, which opens.
        app.pumpUntil("the friend game to start") { app.account().side?.game?.started == true }
        // The pre-game screen opens.
        val preGame = app.follow(PreGameActivity::class.java)
        // It starts with the "PWF" type.
        assertEquals("PWF", preGame.intent.getStringExtra("Type"))
        // The one-versus-one game screen follows.
        app.follow(Solitaire1VS1Activity::class.java)
    }

    /** Job 25: the Facebook friends who have no account (the server's test hook names them) are offered and invited. */
    @Test
    fun facebookFriendsWithoutAnAccountAreInvited() {
        // Gives the account fb-t6 one Facebook friend, fb-uma, who has no account on the server.
        app.server.facebookFriendsForTest("fb-t6", mapOf("fb-uma" to "Uma"))
        // Opens the friends screen.
        val friends = friendsScreen(mainWithFacebook())
        // Opens the add-friends dialog.
        app.tapWhenReady(friends, R.id.friendsAddNewFriendsButton)
        // The invite dialog's list.
        val list = friends.findViewById<ViewGroup>(R.id.inviteFriendsRecyclerView)
        // Waits for that friend to be offered.
        app.pumpUntil("the invite dialog's friend") { rowOrNull(list, "Uma") != null }
        // Facebook sends the request to her; the server then marks her invited.
        TestAccount.set(AccessToken("token-t6", "fb-t6", listOf("public_profile", "user_friends")), listOf("fb-uma"))
        // Sends the invite.
        app.tap(friends, friends.findViewById(R.id.inviteFriendsInviteButton))
        // Waits until the Friend row matched by fbTokenId is marked invited.
        app.pumpUntil("the friend invited") { Realm.getDefaultInstance().where(Friend::class.java).equalTo("fbTokenId", "fb-uma").findFirst()?.invited == true }
        // The server's account holds exactly that id as invited.
        assertEquals(setOf("fb-uma"), app.account().invited)
    }

    /** Job 24: a friend asked for a gift can't be asked again while the request waits. */
    @Test
    fun friendAskedForAGiftIsNoLongerOffered() {
        // A second player named tom, on its own socket.
        val tom = Peer(app.server.port)
        // The finally closes the socket even when an assertion fails.
        try {
            // Connects, waiting up to 5 seconds.
            tom.connectBlocking(5, TimeUnit.SECONDS)
            // The peer signs in through Facebook rather than as a guest; its name is read back to
            // find its row.
            val name = tom.ask("SignIn", """{"type":"Facebook","token":"token-tom","userID":"fb-tom"}""")["data"].asJsonObject["name"].asString
            // The main player signs in with Facebook.
            val main = mainWithFacebook()
            // The peer adds this player as its friend.
            tom.ask("PlayWithFriends", """{"type":"setInviteGuest","uid":"${UserData.getData(main)!!.info!!.id}"}""")
            // The friends screen loads the new friend; back on the main screen the gifts dialog asks him.
            val friends = friendsScreen(main)
            // Waits for the new friend in the list.
            app.pumpUntil("the new friend") { rowOrNull(friends.friendsRecyclerView, name) != null }
            // Goes back to the main screen.
            app.tapWhenReady(friends, R.id.friendsBackButton)
            // Follows the MainActivity that back opened.
            val back = app.follow(MainActivity::class.java)
            // A lambda, because the request list is looked up afresh each time the dialog opens.
            val list = { back.findViewById<ViewGroup>(R.id.requestGiftsRecyclerView) }
            // Opens the gifts dialog's request list.
            fun openRequestTab() {
                // Opens the gifts dialog.
                back.mainGiftsButton.performClick()
                // Waits for the send tab's button.
                app.pumpUntil("the send tab") { back.findViewById<View>(R.id.giftsSendButtonSelected).isShown }
                // Switches to the send tab.
                app.tap(back, back.findViewById(R.id.giftsSendButtonSelected))
                // Waits for the request button.
                app.pumpUntil("the request button") { back.findViewById<View>(R.id.sendGiftsRequestGiftsButton)?.isShown == true }
                // Opens the request list.
                app.tap(back, back.findViewById(R.id.sendGiftsRequestGiftsButton))
                // Waits until the friend is listed.
                app.pumpUntil("the friend to ask") { list()?.let { rowOrNull(it, name) } != null }
            }
            // Opens the request list for the first time.
            openRequestTab()
            // Every friend starts selected; "Select all" clears the selection, a second tap selects all again.
            val tom = { Realm.getDefaultInstance().where(Friend::class.java).equalTo("id", "fb-tom").findFirst()!! }
            // The friend starts selected.
            assertTrue(tom().reqSelected)
            // Taps "Select all".
            app.tap(back, back.findViewById(R.id.requestGiftsSelectAllButton))
            // The selection is cleared.
            assertFalse(tom().reqSelected)
            // Taps "Select all" again.
            app.tap(back, back.findViewById(R.id.requestGiftsSelectAllButton))
            // The friend is selected again.
            assertTrue(tom().reqSelected)
            // The cross closes the dialog and leaves the selection as it is; opened again, the dialog asks him.
            app.pumpUntil("the cross") { back.findViewById<View>(R.id.giftsCloseButton).isEnabled }
            // Closes the dialog.
            app.tap(back, back.findViewById(R.id.giftsCloseButton))
            // Waits for the dialog to close.
            app.pumpUntil("the gifts dialog to close") { !back.giftsMainConstraint.isShown }
            // The selection is unchanged.
            assertTrue(tom().reqSelected)
            // Opens the request list again.
            openRequestTab()
            // Lists fb-tom as the Facebook request's recipient.
            TestAccount.set(AccessToken("token-t6", "fb-t6", listOf("public_profile", "user_friends")), listOf("fb-tom"))
            // Sends the request.
            app.tap(back, back.findViewById(R.id.requestGiftsRequestButton))
            // The request waits in his inbox: the server no longer offers him, and the list empties.
            app.pumpUntil("the asked friend to leave the list") { rowOrNull(list(), name) == null }
            // The stored `requestGift` flag is false once the request is sent.
            assertFalse(Realm.getDefaultInstance().where(Friend::class.java).equalTo("id", "fb-tom").findFirst()!!.requestGift)
        } finally {
            // Closes the peer's socket.
            tom.closeBlocking()
        }
    }

    /** The inbox rests on saveGiftsData: a friend's gift and request share one row (accept and return). */
    @Test
    fun serverGiftsAreStoredOneRowPerFriendAndCounted() {
        // Runs without any screen.
        val context = RuntimeEnvironment.getApplication()
        // Initialises Realm for this context.
        Realm.init(context)
        // The default Realm used below.
        val realm = Realm.getDefaultInstance()
        // Only the sender, uid and request flag vary between the test gifts.
        fun gift(from: String, uid: String, request: Int?) = ServerGift(100, from, "", uid, null, request, from)
        // Gifts fa/g1 (request 0) and fa/g2 (request 1) share a sender, so they merge into one
        // row. Sender fc's request of 7 fills neither uid.
        realm.saveGiftsData(arrayListOf(gift("fa", "g1", 0), gift("fa", "g2", 1), gift("fb", "g3", 1), gift("fc", "g4", 7)), Gson(), context)
        // Rows keyed by facebookId.
        val rows = realm.where(Gift::class.java).findAll().associateBy { it.facebookId }
        // Three senders give three rows.
        assertEquals(3, rows.size)
        // A request of 0 fills acceptUId; a request of 1 fills requestUId.
        assertEquals("g1" to "g2", rows.getValue("fa").acceptUId to rows.getValue("fa").requestUId)
        // The second sender has only a request.
        assertEquals(null to "g3", rows.getValue("fb").acceptUId to rows.getValue("fb").requestUId)
        // The third sender has neither.
        assertEquals(null to null, rows.getValue("fc").acceptUId to rows.getValue("fc").requestUId)
        // The gifts count is 3, one per stored row, not 4 gifts.
        assertEquals(3, UserData.getGiftsCount(context))
        // A new reply replaces the stored gifts.
        realm.saveGiftsData(arrayListOf(gift("fd", "g5", 0)), Gson(), context)
        // The earlier rows are dropped, not merged.
        assertEquals(listOf("fd"), realm.where(Gift::class.java).findAll().map { it.facebookId })
        // The count follows the new reply.
        assertEquals(1, UserData.getGiftsCount(context))
    }
}
