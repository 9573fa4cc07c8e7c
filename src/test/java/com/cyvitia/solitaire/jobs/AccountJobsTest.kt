/*
 * Robolectric tests that drive the app's account flows through AppHarness against a local
 * StandInServer, then check the screens and what UserData and shared preferences hold. Each test
 * signs in, or starts an activity, and pumps the looper until a predicate holds. It then follows
 * the next activity and asserts on the result. tearDown resets the Facebook test state and stops
 * the harness, plus the restarted server if there is one. OtherDevice is a raw WebSocket client
 * that acts as a second device. Its requests make the server push notices to the app under test.
 */
package com.cyvitia.solitaire.jobs

import android.app.Activity
import android.view.View
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.LoginActivity
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.activity.SettingsActivity
import com.cyvitia.solitaire.presentation.presenter.LoginPresenterImpl
import com.cyvitia.solitaire.socket.SocketError
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.support.AppHarness
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.facebook.AccessToken
import com.facebook.TestAccount
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_settings.*
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.server.StandInServer
import java.net.URI
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Account jobs (issue 9: 1 guest sign-in, 2 Facebook sign-in, 3 forced update, 4 offline and
 * reconnect, 5 logout and forced logout, 6 connecting Facebook, 27 notices) from the launcher,
 * against the stand-in server on loopback. Settings (32) are in AccountSettingsJobsTest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class AccountJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own harness and server.
     */
    private val app = AppHarness()
    /**
     * A getter, so the application is looked up again on each access.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Only the lost-server test sets this, and tearDown stops it when it is not null.
     */
    private var restarted: StandInServer? = null

    @After
    fun tearDown() {
        // The Facebook test account and token are cleared first, so the next test starts without a
        // Facebook session.
        TestAccount.set(null, null)
        AccessToken.setCurrentAccessToken(null)
        app.stop()
        restarted?.stop(1000, "")
    }

    @Test
    fun guestSignsInToTheMainScreenWithTheServersBalance() {
        // The expected balances are formatted with French digit grouping, so 10000 becomes 10 000
        // with the locale's separator. The views must show the same text.
        val main = app.signIn()
        // A new account's balance on the stand-in server: 10 000 chips, 50 gems, 5 magic.
        assertEquals(listOf(10_000, 50, 5).map { String.format(Locale.FRANCE, "%,d", it) },
            listOf(main.viewChipsCountTv, main.viewGemsCountTv, main.viewMagicCountTv).map { it.text.toString() })
        assertEquals("Guest", UserData.getAuthType(context))
        assertTrue(UserData.isOnline(context))
    }

    @Test
    fun facebookSignInWithTheTestAccount() {
        // The permission list includes user_friends. The next test shows that sign-in is refused
        // without it.
        TestAccount.set(AccessToken("token-1", "fb-1", listOf("user_friends")), null)
        val main = app.signIn(facebook = true)
        assertEquals("Facebook", UserData.getAuthType(context))
        // The server keys the account by the Facebook user id and names it.
        val name = UserData.getData(context)?.name!!
        assertTrue(name.startsWith("Player"))
        val texts = app.visibleTexts(main)
        // The assertion message carries the name and every visible text. The match ignores case
        // and surrounding spaces.
        assertTrue("$name in $texts", texts.any { it.trim().equals(name, ignoreCase = true) })
    }

    @Test
    fun facebookLoginWithoutTheFriendsPermissionIsRefused() {
        TestAccount.set(AccessToken("token-2", "fb-2", listOf("email")), null)
        val login = app.start(LoginActivity::class.java)
        login.loginFbIv.performClick()
        // Pumps until the notification dialog shows exactly the missing-permission message.
        app.pumpUntil("the permission error") { dialogMessage(login) == login.getString(R.string.missingFriendsPermission) }
        // A refused login must persist nothing: no auth type and no fb_token.
        assertEquals(null, UserData.getAuthType(context))
        assertEquals(null, SharedPreferencesUtil.getInstance(context).getString("fb_token", null))
    }

    @Test
    fun oldClientVersionShowsTheUpdateDialogAndOffersOfflinePlay() {
        // Sets a minimum client version that the app fails, so the server answers the sign-in with
        // the update dialog awaited below.
        app.server.minClientVersion = "1.2"
        val login = app.start(LoginActivity::class.java)
        login.loginGuestButton.performClick()
        val dialog = login.findViewById<View>(R.id.oldVersionMainConstraint)
        app.pumpUntil("the update dialog") { dialog.visibility == View.VISIBLE }
        assertEquals(null, UserData.getAuthType(context))

        // Waits for the button to be enabled so the tap lands on a button that responds.
        app.pumpUntil("the dialog's buttons") { login.findViewById<View>(R.id.oldVersionOfflineButton).isEnabled }
        // A finger's tap on the middle of "Play offline".
        app.tap(login, login.findViewById(R.id.oldVersionOfflineButton))
        val main = app.follow(MainActivity::class.java)
        // Offline mode shows as a visible Reconnect button and a disabled shop.
        app.pumpUntil("the offline main screen") { main.mainReconnectButton.visibility == View.VISIBLE }
        assertFalse(UserData.isOnline(context))
        assertFalse(main.mainShopButton.isEnabled)
    }

    @Test
    fun lostServerSwitchesToOfflineAndReconnectBringsTheAppBack() {
        app.signIn()
        // The port is kept so the server can restart at the same address the app reconnects to.
        val port = app.server.port
        app.server.stop(1000, "")
        // Losing the server relaunches MainActivity in its offline state.
        val offline = app.follow(MainActivity::class.java)
        app.pumpUntil("the offline main screen") { offline.mainReconnectButton.visibility == View.VISIBLE }
        assertFalse(UserData.isOnline(context))
        assertFalse(offline.mainShopButton.isEnabled)

        restarted = StandInServer.start(port)
        // A new player: the tutorial's overlay is up offline too, and Reconnect still takes a finger's tap.
        app.pumpUntil("the tutorial") { offline.mainTutorialOneVsOneIconLayout.isEnabled }
        app.tap(offline, offline.mainReconnectButton)
        // Passes a larger wait limit, 20_000, to follow, for the reconnect.
        val online = app.follow(MainActivity::class.java, 20_000)
        // A non-blank chip count shows that the account data arrived after reconnecting.
        app.pumpUntil("the balance") { online.viewChipsCountTv.text.isNotBlank() }
        assertTrue(UserData.isOnline(context))
        assertTrue(online.mainShopButton.isEnabled)
    }

    @Test
    fun serverThatNeverAnswersIsReportedAsATimeoutNotAsNoInternet() {
        // The device is online (Robolectric's network is connected); only the server is down.
        app.server.stop(1000, "")
        val login = app.start(LoginActivity::class.java)
        val errors = mutableListOf<Int>()
        (login.presenter as LoginPresenterImpl).socketConnection.subscribeError { errors.add(it) }
        login.loginGuestButton.performClick()
        app.pumpUntil("the connection timeout") { errors.isNotEmpty() }
        // The pump stops as soon as the list is non-empty, so both codes, TIMEOUT and then
        // DISCONNECTED, must arrive in the same step.
        assertEquals(listOf(SocketError.TIMEOUT, SocketError.DISCONNECTED), errors)
    }

    @Test
    fun logoutFromSettingsReturnsToTheLoginScreen() {
        TestAccount.set(AccessToken("token-4", "fb-4", listOf("user_friends")), null)
        val main = app.signIn(facebook = true)
        val settings = openSettings(app, main)
        // Takes the first view with this id inside the recycler, which is the logout button.
        val logout = settings.settingsRecyclerView.findViewById<View>(R.id.settingsButton)
        // isShown is true only when the view and all its ancestors are visible.
        app.pumpUntil("the logout button") { logout.isShown }
        logout.performClick()
        val login = app.follow(LoginActivity::class.java)
        // Logging out must clear the stored auth type and the Facebook access token.
        assertEquals(null, UserData.getAuthType(context))
        assertEquals(null, AccessToken.getCurrentAccessToken())
        assertEquals(View.VISIBLE, login.loginFbIv.visibility)
    }

    @Test
    fun signInOnAnotherDeviceLogsThisOneOut() {
        val main = app.signIn()
        OtherDevice(app.server.port).use {
            // The request reuses this account's sid under a different uid, so the server counts it
            // as a second device for the same account. obj leaves out the sid if it is null.
            it.ask("SignIn", obj("type" to "Guest", "sid" to UserData.getData(context)?.sid, "uid" to "other-device", "version" to "1.1.0"))
        }
        app.pumpUntil("the disconnected dialog") { dialogMessage(main) == main.getString(R.string.logged_on_another_device) }
        // Dismissing the dialog is what leads back to LoginActivity.
        app.clickOk(main)
        app.follow(LoginActivity::class.java)
        assertEquals(null, UserData.getAuthType(context))
    }

    @Test
    fun guestConnectsFacebookFromTheGiftsButton() {
        val main = app.signIn()
        // Kept so the test can check that the account id changes once Facebook is linked.
        val guestId = UserData.getData(context)?.info?.id
        main.mainGiftsButton.performClick()
        val dialog = main.findViewById<View>(R.id.fbMainConstraint)
        app.pumpUntil("the Facebook dialog") { dialog.visibility == View.VISIBLE && main.findViewById<View>(R.id.fbLoginButton).isEnabled }

        // The Facebook account is set only now, so the earlier sign-in stayed a guest one.
        TestAccount.set(AccessToken("token-3", "fb-3", listOf("user_friends")), null)
        app.tap(main, main.findViewById(R.id.fbLoginButton))
        app.pumpUntil("the Facebook account") { UserData.getAuthType(context) == "Facebook" }
        assertEquals("fb-3", SharedPreferencesUtil.getInstance(context).getString("fb_user_id", null))
        assertTrue(UserData.getData(context)?.info?.id != guestId)
    }

    @Test
    fun serverNoticeOfANewFriendShowsAsAToast() {
        val main = app.signIn()
        val me = UserData.getData(context)?.info?.id
        // use returns the block's result, here the friend's name, and closes the connection even
        // if the block throws.
        val friend = OtherDevice(app.server.port).use {
            val name = it.ask("SignIn", obj("type" to "Guest", "info" to obj("version" to "1.1.0", "uid" to "other-device")))
                .getAsJsonObject("data").get("name").asString
            // Invites this app's user by id, which makes the server push a new-friend notice to
            // the main device.
            it.ask("PlayWithFriends", obj("type" to "setInviteGuest", "uid" to me))
            name
        }
        val toast = main.findViewById<View>(R.id.messageFriendOnlineMainConstraint)
        app.pumpUntil("the notice") { toast.visibility == View.VISIBLE }
        val texts = app.visibleTexts(main)
        assertTrue("$texts", texts.contains(main.getString(R.string.has_add_you_as_friend)))
        assertTrue("$friend in $texts", texts.any { it.trim().equals(friend, ignoreCase = true) })
    }

    companion object {
        fun openSettings(app: AppHarness, main: MainActivity): SettingsActivity {
            main.mainSettingsButtonIv.performClick()
            return app.follow(SettingsActivity::class.java)
        }

        /**
         * Returns null while the notification is hidden, otherwise its message text. Predicates
         * can therefore compare it safely before the dialog appears.
         */
        fun dialogMessage(activity: Activity): String? =
            activity.findViewById<View>(R.id.notificationMainConstraint).takeIf { it.visibility == View.VISIBLE }
                ?.let { activity.findViewById<android.widget.TextView>(R.id.notificationMessageTv).text.toString() }

        /**
         * An extension on AppHarness, so tests call it as app.clickOk. It waits until the OK
         * button is visible and enabled before tapping.
         */
        fun AppHarness.clickOk(activity: Activity) {
            val ok = activity.findViewById<View>(R.id.notificationOkButton)
            pumpUntil("the OK button") { ok.isEnabled && ok.visibility == View.VISIBLE }
            tap(activity, ok)
        }

        /**
         * Builds a JsonObject with nested objects added as-is, numbers and booleans as typed
         * properties, and anything else as a string. Null values are skipped, so obj("a" to 1, "b"
         * to null) gives {"a":1}.
         */
        fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
            pairs.forEach { (k, v) ->
                when (v) {
                    is JsonObject -> add(k, v)
                    is Number -> addProperty(k, v)
                    is Boolean -> addProperty(k, v)
                    null -> Unit
                    else -> addProperty(k, v.toString())
                }
            }
        }
    }

    /** A second device talking to the stand-in server directly: sends requests, waits for replies. */
    class OtherDevice(port: Int) : WebSocketClient(URI("ws://127.0.0.1:$port/socket/")) {
        /**
         * The socket thread fills this queue in onMessage, and ask drains it on the test thread.
         */
        private val replies = LinkedBlockingQueue<JsonObject>()

        init {
            // Blocks for up to 5 seconds while connecting. check throws IllegalStateException with
            // this message if the connection fails.
            check(connectBlocking(5, TimeUnit.SECONDS)) { "no connection to the stand-in server" }
        }

        /**
         * Sends {"event": event, "data": data}, then drops replies for other events until a
         * matching one comes. Each wait lasts up to 5 seconds, after which error fails the test.
         * Dropped replies are gone for later calls.
         */
        fun ask(event: String, data: JsonObject): JsonObject {
            send(obj("event" to event, "data" to data).toString())
            while (true) {
                val reply = replies.poll(5, TimeUnit.SECONDS) ?: error("no $event reply")
                if (reply.get("event").asString == event) return reply
            }
        }

        override fun onOpen(handshake: ServerHandshake) {}
        /**
         * Each message is parsed as a JSON object and queued for ask.
         */
        override fun onMessage(message: String) { replies.add(JsonParser().parse(message).asJsonObject) }
        /**
         * Closes and errors are ignored here. A lost connection shows up only as an ask timing
         * out.
         */
        override fun onClose(code: Int, reason: String?, remote: Boolean) {}
        override fun onError(ex: Exception) {}

        /**
         * Like Closeable.use, it runs the block and then always closes the socket with
         * closeBlocking, even when the block throws.
         */
        fun <T> use(block: (OtherDevice) -> T): T = try { block(this) } finally { closeBlocking() }
    }
}
