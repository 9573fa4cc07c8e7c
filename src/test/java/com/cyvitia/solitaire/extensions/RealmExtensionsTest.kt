/*
 * Runs the Realm friends sync twice on the default Realm under Robolectric and checks which rows
 * it stores, which gift flags it preselects, and how a later sync updates and prunes the rows.
 */
package com.cyvitia.solitaire.extensions

import android.app.Application
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.bean.friends.response.FbInvite
import com.cyvitia.solitaire.socket.bean.friends.response.FbPlaying
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The friends sync behind the gifts and invite dialogs: which rows it keeps and which it preselects. */
@RunWith(RobolectricTestRunner::class)
// A plain Application: the app's own one starts Dagger, analytics and the socket.
@Config(application = Application::class)
class RealmExtensionsTest {

    @Test
    fun friendsSyncPreselectsAtMostFiftyOfAKindAndKeepsInviteRowsByIndex() {
        // Realm must be initialised with a context before getDefaultInstance, and the test
        // application serves as that context.
        Realm.init(RuntimeEnvironment.getApplication())
        val realm = Realm.getDefaultInstance()
        // There are fifty-five playing friends, all able to receive gifts, and only the first
        // three ask for one, so the send flags exceed fifty while the request flags stay at three.
        val playing = (1..55).map { FbPlaying(name = "P$it", facebookId = "fb-$it", uId = "u-$it", sendGift = true, requestGift = it <= 3) }
        realm.saveFaceBookFriends(playing, listOf(FbInvite(name = "Ivy", id = "tok-1", index = 0, invited = false)), null)

        val friends = realm.where(Friend::class.java).findAll()
        // That is the 55 playing rows plus the single invite row.
        assertEquals(56, friends.size)
        assertEquals(50, friends.count { it.sendSelected })
        assertEquals(3, friends.count { it.reqSelected })
        val ivy = realm.where(Friend::class.java).equalTo("index", 0).findFirst()!!
        assertEquals(2 to true, ivy.type to ivy.invSelected)

        Thread.sleep(5) // a sync's version is its wall-clock millisecond
        // The next sync updates the invite row found by its index and drops the friends it no longer lists.
        realm.saveFaceBookFriends(playing.take(1), listOf(FbInvite(name = "Ivy", id = "tok-2", index = 0, invited = true)), null)
        val after = realm.where(Friend::class.java).findAll()
        // ivy is a managed Realm object, so after the second sync its fields read the updated row;
        // fb-1 is the only playing friend the second sync listed.
        assertEquals(setOf("fb-1", ivy.id), after.map { it.id }.toSet())
        assertEquals("tok-2" to true, ivy.fbTokenId to ivy.invited)
    }
}
