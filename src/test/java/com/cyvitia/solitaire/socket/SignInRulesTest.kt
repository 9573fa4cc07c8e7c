/*
 * Checks two things the account flow relies on. First, AuthHelper.getAuthMessage builds the
 * sign-in JSON from the stored guest user data and the current Facebook AccessToken: with no
 * stored session it sends an info block, and with one it sends sid, uid and version directly in
 * data. Second, NoticeController emits the head of its queue to subscribers and moves on only
 * after a screen deletes that head and calls checkQueue. Preferences, the notice queue and the
 * token are reset around each test because they outlive a single test.
 */
package com.cyvitia.solitaire.socket

import com.cyvitia.solitaire.layout.toasts.notice.NoticeController
import com.cyvitia.solitaire.layout.toasts.notice.NoticeItem
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.facebook.AccessToken
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Rules the account jobs rest on: what a sign-in tells the server (session, device, client version,
 * Facebook token), and the notice queue that shows server notices one at a time.
 */
@RunWith(RobolectricTestRunner::class)
class SignInRulesTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPreferencesUtil.getInstance(context)

    @Before
    fun clean() {
        // The preferences and the notice queue outlive one test, so each test starts with both
        // empty.
        prefs.clearAllValue()
        NoticeController.clearList()
    }

    @After
    fun noAccount() = AccessToken.setCurrentAccessToken(null)

    /**
     * Parses the sign-in string and returns its data object; reconnect is passed straight through
     * to the message.
     */
    private fun data(authType: String, reconnect: Boolean = true): JsonObject =
        JsonParser().parse(AuthHelper(context, authType).getAuthMessage(reconnect)).asJsonObject.getAsJsonObject("data")

    @Test
    fun signInCarriesTheDeviceAndVersionFirstThenTheSession() {
        val first = data("Guest")
        assertEquals("Guest", first.get("type").asString)
        assertEquals("1.1.0", first.getAsJsonObject("info").get("version").asString)
        // The device id from the first sign-in is kept to check that the session form sends the
        // same id.
        val device = first.getAsJsonObject("info").get("uid").asString
        assertNull(first.get("sid"))

        // Once the server has given a session, it is sent with the same device id and version.
        prefs.putString("user_data_guest", """{"type":"Guest","sid":"s-1"}""")
        val again = data("Guest")
        assertEquals(listOf("s-1", device, "1.1.0"), listOf("sid", "uid", "version").map { again.get(it).asString })
        // With a session the info block is gone, and its uid and version sit directly in data.
        assertNull(again.get("info"))
        assertEquals(true, again.get("reconnect").asBoolean)
        assertFalse(data("Guest", reconnect = false).get("reconnect").asBoolean)

        // A Facebook sign-in carries the current login's token and user id.
        AccessToken.setCurrentAccessToken(AccessToken("token-9", "fb-9", listOf("user_friends")))
        val facebook = data("Facebook")
        assertEquals(listOf("Facebook", "token-9", "fb-9"), listOf("type", "token", "userID").map { facebook.get(it).asString })
    }

    @Test
    fun noticesShowOneAtATimeInArrivalOrder() {
        val shown = mutableListOf<String?>()
        val subscription = NoticeController.subscribeNotice { shown.add(it.name) }
        try {
            NoticeController.add(NoticeItem("Ann", "addToFriend"))
            NoticeController.add(NoticeItem("Bob", "FriendStatus"))
            // Bob waits behind Ann: adding to a queue whose head is still there emits nothing new.
            assertEquals(listOf("Ann"), shown)
            // A screen takes the head when it shows it and asks for the next when the toast hides.
            NoticeController.deleteFirstElement()
            NoticeController.checkQueue()
            assertEquals(listOf("Ann", "Bob"), shown)
            NoticeController.deleteFirstElement()
            NoticeController.checkQueue()
            // With the queue empty, checkQueue emits nothing more.
            assertEquals(listOf("Ann", "Bob"), shown)
        } finally {
            // Disposing the subscription keeps this listener from collecting notices in later
            // tests.
            subscription.dispose()
        }
    }
}
