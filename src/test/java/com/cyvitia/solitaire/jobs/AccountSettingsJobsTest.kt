/*
 * Checks the settings screen against the stored user data and the server. Two switches are turned
 * off and stay off in a newly started screen. The add-as-friend choice reaches the server and is
 * enforced when another client tries to add the player. Rows are found by their title text inside
 * the RecyclerView, pumping until the row is laid out.
 */
package com.cyvitia.solitaire.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.SettingsActivity
import com.cyvitia.solitaire.jobs.AccountJobsTest.Companion.obj
import com.cyvitia.solitaire.jobs.AccountJobsTest.OtherDevice
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.constant.SettingsType
import com.cyvitia.solitaire.support.AppHarness
import kotlinx.android.synthetic.main.activity_settings.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings (issue 9, job 32): sound, friend notices, "allow add as friend" and the Facebook row, from the main screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class AccountSettingsJobsTest {
    private val app = AppHarness()
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = app.stop()

    @Test
    fun soundAndFriendNoticesSwitchOffAndStaySo() {
        val settings = AccountJobsTest.openSettings(app, app.signIn())
        // Each switch starts on, with its right knob shown; a tap on the track moves the knob
        // left, which is the off state read back from UserData below.
        for (title in listOf(SettingsType.SOUND, SettingsType.NOTIFY_WHEN_FRIEND_IS_ONLINE)) {
            val row = row(settings, title)
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.switcherRight).visibility)
            app.tap(settings, row.findViewById(R.id.switcherMainBg))
            app.pumpUntil("$title off") { row.findViewById<View>(R.id.switcherLeft).visibility == View.VISIBLE }
        }
        // The off choices are read from stored user data, not from the screen.
        assertFalse(UserData.isSoundModeOn(context))
        assertFalse(UserData.isFriendsNotificationsOn(context))
        // A guest's Facebook row shows its Facebook button only.
        val facebook = row(settings, SettingsType.FACEBOOK)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.fbButton, R.id.settingsButton).map { facebook.findViewById<View>(it).visibility })

        // The next time the screen opens, both rows show off.
        val again = app.start(SettingsActivity::class.java)
        for (title in listOf(SettingsType.SOUND, SettingsType.NOTIFY_WHEN_FRIEND_IS_ONLINE)) {
            assertEquals(View.VISIBLE, row(again, title).findViewById<View>(R.id.switcherLeft).visibility)
        }
    }

    @Test
    fun noOneMayAddMeReachesTheServer() {
        val settings = AccountJobsTest.openSettings(app, app.signIn())
        // The "no one" choice is the right-hand square of this row.
        val row = row(settings, SettingsType.ALLOW_ADD_AS_FRIEND)
        app.tap(settings, row.findViewById(R.id.settingsRadioButtonRightIv))
        // The wait is on the user data that the server's reply updates, not only on the tap.
        app.pumpUntil("the server's answer") { UserData.getData(context)?.settings?.allowAddAsFriend == false }
        app.pumpUntil("'no one' selected") { row(settings, SettingsType.ALLOW_ADD_AS_FRIEND).findViewById<View>(R.id.settingsRadioButtonRightIv).isSelected }
        // The selected square shows its check; the other one shows none.
        val picture = { id: Int -> shadowOf(row(settings, SettingsType.ALLOW_ADD_AS_FRIEND).findViewById<ImageView>(id).drawable.current).createdFromResId }
        assertEquals(listOf(R.drawable.check_btn, R.drawable.check_btn_active), listOf(R.id.settingsRadioButtonLeftIv, R.id.settingsRadioButtonRightIv).map(picture))

        // Another player can no longer add this one.
        val me = UserData.getData(context)?.info?.id
        // The other client signs in first as its own guest account, and the block returns the
        // PlayWithFriends reply, which carries the refusal as an error object.
        val refused = OtherDevice(app.server.port).use {
            it.ask("SignIn", obj("type" to "Guest", "info" to obj("version" to "1.1.0", "uid" to "other-device")))
            it.ask("PlayWithFriends", obj("type" to "setInviteGuest", "uid" to me))
        }
        assertEquals(214, refused.getAsJsonObject("error").get("code").asInt)
    }

    /** The settings row whose title is [title], once the list has laid it out. */
    private fun row(settings: SettingsActivity, title: String): View {
        // Matches a TextView whose text equals the title exactly, searching nested groups
        // depth-first.
        fun has(v: View): Boolean = (v is TextView && v.text.toString() == title) ||
            (v is ViewGroup && (0 until v.childCount).any { has(v.getChildAt(it)) })
        var found: View? = null
        app.pumpUntil("the $title row") {
            val list = settings.settingsRecyclerView
            // Only children attached to the RecyclerView are searched, so the loop pumps until the
            // row has been laid out.
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { has(it) }
            found != null
        }
        return found!!
    }
}
