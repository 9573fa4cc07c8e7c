/*
 * Checks values that UserData keeps in storage, under Robolectric with a bare Application. One
 * test records the offset between server and device clocks, stores GetInfo renew times in server
 * time, and asks when an update is due. The other saves a SignIn frame into a freshly initialised
 * Realm, applies a balance update, and checks that the rest of the user is untouched.
 */
package com.cyvitia.solitaire.socket

import android.app.Application
import com.cyvitia.solitaire.socket.bean.general.Balance
import com.cyvitia.solitaire.socket.bean.Message
import com.google.gson.JsonObject
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The stored user data the screens read: when GetInfo is due again (server clock vs device clock) and the balances. */
@RunWith(RobolectricTestRunner::class)
// A plain Application: the app's own one starts Dagger, analytics and the socket.
@Config(application = Application::class)
class UserDataTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun getInfoIsDueByTheServersRenewTimeOnTheDeviceClock() {
        val device = System.currentTimeMillis()
        val server = device - 3_600_000L
        // Records the server's clock as an hour behind the device's, so renew times are shifted by
        // that hour before they are compared with the device clock.
        UserData.setTimeOffset(app, server, device)
        fun renewAt(serverTime: Long) = UserData.saveGetInfoData(JsonObject().apply { addProperty("renew", serverTime) }, app)

        // The server's clock is an hour behind: renew in half an hour of server time is not due yet...
        renewAt(server + 1_800_000L)
        assertFalse(UserData.isNeedInfoUpdate(app))
        // ...a minute ago is.
        renewAt(server - 60_000L)
        assertTrue(UserData.isNeedInfoUpdate(app))

        // A forced update at the next login comes once.
        renewAt(server + 1_800_000L)
        // The renew time is not due here, so the login check is true only because of this flag,
        // and the first read clears it.
        UserData.setInfoUpdateOnLoginTrue(app)
        assertTrue(UserData.isNeedInfoUpdateOnLogin(app))
        assertFalse(UserData.isNeedInfoUpdateOnLogin(app))
    }

    @Test
    fun balanceUpdatesKeepTheRestOfTheSignedInUser() {
        val signIn = """{"event":"SignIn","data":{"type":"Guest","sid":"s-1","name":"Guest","player":{"id":"g-1",
            "balance":{"chips":1000,"gems":5,"magic":2,"noads":true},"cdate":77}}}"""
        // Realm must be initialised with the context before Realm.getDefaultInstance is called.
        Realm.init(app)
        UserData.saveUserData(UserData.gson.fromJson(signIn, Message::class.java), app, Realm.getDefaultInstance())
        // The update passes null for its last two fields, and noads, which the sign-in set to
        // true, is still true afterwards.
        UserData.updateUserBalanceData(Balance(4000, 9, 1, null, null), app)
        val data = UserData.getData(app)!!
        assertEquals("g-1", UserData.getUserId(app))
        assertEquals(listOf(4000L, 9L, 1L), data.info!!.balance!!.let { listOf(it.chips, it.gems, it.magic) })
        assertEquals(true, data.info!!.balance!!.noads)
        // regDate is the player's cdate of 77 and survives the balance update.
        assertEquals(77L, data.info!!.regDate)
    }
}
