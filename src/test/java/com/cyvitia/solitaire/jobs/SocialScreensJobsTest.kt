/*
 * Robolectric end-to-end checks of the social screens, driven through AppHarness: sign in, open a
 * screen from its main-screen button, then pump the looper until the server's data is in Realm and
 * on screen. The weekly competition test taps each league tab and waits for both a Realm row count
 * and a known name. It then opens last week's results in two taps. The week-end test has the
 * server close the week and walks the queued result dialog league by league, and the profile test
 * reads its stats fields. tearDown stops the harness and clears the Facebook test account and
 * token so no sign-in state carries into the next test.
 */
package com.cyvitia.solitaire.jobs

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.activity.PlayerProfileActivity
import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity
import com.cyvitia.solitaire.realm.CountryLeaguePlayer
import com.cyvitia.solitaire.realm.FriendsLeaguePlayer
import com.cyvitia.solitaire.realm.MyLeaguePlayer
import com.cyvitia.solitaire.realm.WorldLeaguePlayer
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.support.AppHarness
import com.facebook.AccessToken
import com.facebook.TestAccount
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController
import com.cyvitia.solitaire.layout.dialogs.controller.DialogItem
import io.realm.Realm
import io.realm.RealmObject
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_player_profile.*
import kotlinx.android.synthetic.main.activity_weekly_competition.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 29 and 31 of issue 9: the weekly competition with its results popup, and the player profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class SocialScreensJobsTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own harness, and
     * tearDown stops it.
     */
    private val app = AppHarness()

    @After
    fun tearDown() {
        app.stop()
        // Clears the Facebook state that the weekly test sets, so the following tests start
        // without it.
        TestAccount.set(null, null)
        AccessToken.setCurrentAccessToken(null)
    }

    /**
     * Substring match over every visible text, so a row label that carries a suffix after the name
     * still counts.
     */
    private fun shows(a: Activity, text: String) = app.visibleTexts(a).any { it.contains(text) }

    @Test
    fun weeklyCompetitionShowsTheServersFourLeaguesAndLastWeeksResults() {
        // The friends league needs Facebook.
        TestAccount.set(AccessToken("token-t6w", "fb-t6w", listOf("public_profile", "user_friends")), emptyList())
        val main = app.signIn(facebook = true)
        // Set after sign-in but before the screen opens, so the player's own row reads 2700, shown
        // abbreviated as 2.7K.
        app.account().weekPoints = 2700
        main.mainWeeklyCompetitionButton.performClick()
        val weekly = app.follow(WeeklyCompetitionActivity::class.java)
        val realm = Realm.getDefaultInstance()
        // Waits on two things at once: exactly [count] Realm rows of that league's type, and
        // [name] visible on screen, so the list is both stored and drawn before the next tab is
        // tapped.
        fun league(button: View, rows: Class<out RealmObject>, count: Long, name: String) {
            app.tap(weekly, button)
            app.pumpUntil("${rows.simpleName} rows") { realm.where(rows).count() == count && shows(weekly, name) }
        }
        // The stand-in server's leagues: all 27 players, the 5 US bots and this player, the level-1
        // league (Ann, Bob, Cleo and this player), the three bot friends and this player.
        league(weekly.weeklyWorldButton, WorldLeaguePlayer::class.java, 27, "Player 1")
        // The player's own row at the list's foot (12th, level 1, 2.7K points) shows each of its texts whole.
        app.pumpUntil("the player's own row") { weekly.findViewById<View>(R.id.leaguesFooterView).isShown }
        // Each footer value must fit the TextView's inner width (width minus left and right total
        // padding) as its paint measures it, so a value such as 2.7K is never cut short.
        for ((id, shown) in listOf(R.id.footerPlaceOtherIconTv to "12", R.id.footerLvlStarTv to "1", R.id.footerRankTv to "Novice", R.id.footerWwCountTv to "2.7K")) {
            val tv = weekly.findViewById<TextView>(id)
            assertEquals(shown, tv.text.toString())
            assertTrue("$shown whole", tv.isShown && tv.paint.measureText(shown) <= tv.width - tv.totalPaddingLeft - tv.totalPaddingRight)
        }
        league(weekly.weeklyCountryButton, CountryLeaguePlayer::class.java, 6, "Gus (bot)")
        league(weekly.weeklyMyLeagueButton, MyLeaguePlayer::class.java, 4, "Bob (bot)")
        league(weekly.weeklyFriendsButton, FriendsLeaguePlayer::class.java, 4, "Cleo (bot)")
        // Last week's results: the first tap fetches them, the next shows them.
        val results = weekly.findViewById<View>(R.id.leaguesLastWeekResultsButton)
        app.tap(weekly, results)
        // A non-null cached result means the reply has arrived, which is what makes the second tap
        // open the popup instead of fetching again.
        app.pumpUntil("last week's results") { UserData.getLastWeekResults(weekly) != null }
        app.tap(weekly, results)
        app.pumpUntil("the results popup") { weekly.findViewById<View>(R.id.lastWeekMainConstraint).isShown }
        // The level-1 league's prizes by place (1000, 500, 333): the largest stands at the 1st place.
        val prize = { id: Int -> weekly.findViewById<TextView>(id).text.toString() }
        // Prizes are abbreviated on screen, so 1000 reads 1K while 500 and 333 stay as they are.
        assertEquals(listOf("1K", "500", "333"), listOf(prize(R.id.lastWeekPrizeBonusFirstPlaceCountTv),
                prize(R.id.lastWeekPrizeBonusSecondPlaceCountTv), prize(R.id.lastWeekPrizeBonusThirdPlaceCountTv)))
    }

    /** Job 29: the week ends on the server; the main screen shows the prizes it credited, league after league. */
    @Test
    fun weekEndShowsThePrizesWonInEachLeague() {
        val main = app.signIn()
        // 2000 points this week: 2nd of the level-1 league and of the bot friends (Cleo has 3800), 3rd of the US players.
        app.account().weekPoints = 2000
        // Closing the week makes the client queue one competition-result DialogItem in Realm; the
        // wait below counts exactly one.
        app.server.endWeekNow()
        app.pumpUntil("the results to be queued") { Realm.getDefaultInstance().where(DialogItem::class.java).equalTo("id", DialogController.COMPETITION_RESULT_ID).count() == 1L }
        // The main screen is left and resumed so it picks up the queued result and shows it.
        app.leaveAndReturn(main)
        val text = { id: Int -> main.findViewById<TextView>(id).text.toString() }
        // Each triple holds the league name, the place string resource and the prize text, in the
        // order the dialog presents them, one league per collect tap.
        for ((league, place, prize) in listOf(Triple("Brass league", R.string.second_place, "500"),
                Triple(main.getString(R.string.friends_league), R.string.second_place, "25"), Triple(main.getString(R.string.country_league), R.string.third_place, "6666"))) {
            // Requiring the collect button to be enabled, as well as the new league name, keeps
            // the tap from landing while the dialog is still between leagues.
            app.pumpUntil("the $league result") { main.competitionMainConstraint.isShown && text(R.id.competitionLeagueNameTv) == league && main.competitionCollectButton.isEnabled }
            assertTrue(text(R.id.competitionYouWonTv).contains(main.getString(place)))
            assertEquals(prize, text(R.id.competitionPrizeCountTv))
            app.tap(main, main.competitionCollectButton)
        }
        app.pumpUntil("the results popup to close") { !main.competitionMainConstraint.isShown }
        // The prizes the server credited: 500 + 6666 chips, 25 gems.
        val digits = { v: TextView -> v.text.filter(Char::isDigit).toString() }
        // Only the digits are compared, so separators and formatting don't matter: 17166 = 10000 +
        // 500 + 6666 chips and 75 = 50 + 25 gems.
        app.pumpUntil("the credited balance") { digits(main.viewChipsCountTv) == "17166" && digits(main.viewGemsCountTv) == "75" }
    }

    @Test
    fun playerProfileShowsTheServersStats() {
        val main = app.signIn()
        main.mainPlayerProfileButton.performClick()
        val profile = app.follow(PlayerProfileActivity::class.java)
        // The ID text stays blank until the profile reply arrives, so non-blank text marks the end
        // of loading.
        app.pumpUntil("the profile") { profile.playerProfileIdTv.text.isNotBlank() }
        assertEquals("200-000-000-001", profile.playerProfileIdTv.text.toString())
        assertEquals("50", profile.playerProfileGemsCountTv.text.toString())
        assertEquals("0/100", profile.playerProfileXpCountTv.text.toString())
        assertEquals("Novice", profile.playerProfileRankTv.text.toString())
        // A new account has played no games, so the record reads 0 of 0 and the win rate 0%.
        assertEquals("0 of 0", profile.playerProfileGamesWonCountTv.text.toString())
        assertEquals("0%", profile.playerProfileWinPercentageTv.text.toString())
        // The server's country for the player (US): its flag, not the blank one.
        val flag = profile.resources.getIdentifier("flag_us", "drawable", profile.packageName)
        // getIdentifier returns 0 for a missing resource, so this proves flag_us exists before the
        // ImageView's source resource is compared with it.
        assertNotEquals(0, flag)
        assertEquals(flag, shadowOf(profile.playerProfileFlagIv.drawable).createdFromResId)
    }
}
