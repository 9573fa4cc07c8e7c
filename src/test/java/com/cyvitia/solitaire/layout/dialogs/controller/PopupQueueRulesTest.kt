/*
 * Unit tests of the main screen's popup queue against a real Realm. DialogController stores
 * DialogItems keyed by id for each screen and returns them by priority. MainScreenDialogController
 * shows the first item whose conditions hold through a DialogShow, which here records each call as
 * a short string. showOnce asserts which single dialog one showDialogIfAvailable call opened.
 * guest saves a parsed SignIn reply to set the games-played count and the online flag that the
 * gates read, and every test starts from an empty queue.
 */
package com.cyvitia.solitaire.layout.dialogs.controller

import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.dialogs.welcomeoffer.WelcomeOfferInApp
import com.cyvitia.solitaire.socket.bean.weekly.WeeklyResultData
import com.google.gson.Gson
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The main screen's popup queue: DialogController's order and MainScreenDialogController's gates. */
@RunWith(RobolectricTestRunner::class)
class PopupQueueRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val controller = DialogController(Realm.getDefaultInstance())
    private val gson = Gson()
    private val shown = mutableListOf<String>()
    /**
     * Each callback records the dialog kind plus the one detail under test: the number of in-apps,
     * or the league place.
     */
    private val queue = MainScreenDialogController(object : MainScreenDialogController.DialogShow {
        override fun showWelcomOfferDialog(id: String?, welcomeOfferInApps: List<WelcomeOfferInApp>) { shown.add("welcome ${welcomeOfferInApps.size}") }
        override fun showCompetitionResultDialog(id: String?, weeklyResultData: WeeklyResultData) { shown.add("weekly ${weeklyResultData.myLeague?.place}") }
        override fun showLastWeekResultsDialog(id: String?) { shown.add("lastWeek") }
        override fun showFacebookDialog() { shown.add("facebook") }
    }, context, controller, gson)

    @Before
    fun emptyQueue() = controller.removeAll()

    /**
     * The screen's item ids in the order getItems returns them; null when the screen has none.
     */
    private fun ids(screen: String = "main") = controller.getItems(screen)?.map { it.id }

    private fun guest(games: Int, online: Boolean = true) {
        // A guest SignIn message carrying only what the gates read, the total games count.
        val signIn = """{"event":"SignIn","data":{"type":"Guest","sid":"s1","name":"G","player":{"id":"u1","stat":{"games":{"total":$games}}}}}"""
        UserData.saveUserData(gson.fromJson(signIn, Message::class.java), context, Realm.getDefaultInstance())
        UserData.setOnline(context, online)
    }

    /**
     * Returns null when no dialog or more than one was shown, so such a call fails the equality
     * checks.
     */
    private fun showOnce(): String? { shown.clear(); queue.showDialogIfAvailable(); return shown.singleOrNull() }

    private val welcome = """{"name":"welcome","inapps":[{"id":"shop.welcome1","price":1.99,"pos":0},{"id":"shop.welcome2","price":4.99,"pos":1}]}"""

    @Test
    fun queueIsOrderedByPriorityPerScreenAndKeyedById() {
        // The priorities are added out of order as 3, 2 and 1; the expected list is ascending, so
        // the lower number comes first.
        controller.addItem(DialogItem(DialogController.LAST_WEEK_RESULTS_ID, "lastWeekly", "main", 3, "{}"))
        controller.addItem(DialogItem(DialogController.COMPETITION_RESULT_ID, "weekly", "main", 2, "{}"))
        // Queued for the city screen, so it never shows among the main screen's ids.
        controller.addItem(DialogItem("elsewhere", "weekly", "city", 0, "{}"))
        controller.addItem(DialogItem(DialogController.WELCOME_OFFER_ID, "welcomeOffer", "main", 1, "{}"))
        // The same id again replaces the queued item instead of adding a second one.
        controller.addItem(DialogItem(DialogController.COMPETITION_RESULT_ID, "weekly", "main", 2, """{"myLeague":{"place":3}}"""))
        assertEquals(listOf(DialogController.WELCOME_OFFER_ID, DialogController.COMPETITION_RESULT_ID, DialogController.LAST_WEEK_RESULTS_ID), ids())
        // Index 1 is the competition result, and it holds the replacement's data rather than the
        // first {}.
        assertEquals("""{"myLeague":{"place":3}}""", controller.getItems("main")!![1].data)

        // Removing by null or by an unknown id leaves the queue as it was.
        controller.removeItem(null)
        controller.removeItem("no such id")
        controller.removeItem(DialogController.WELCOME_OFFER_ID)
        assertEquals(listOf(DialogController.COMPETITION_RESULT_ID, DialogController.LAST_WEEK_RESULTS_ID), ids())
        controller.removeAll()
        // An emptied queue gives null rather than an empty list, for every screen.
        assertNull(ids())
        assertNull(ids("city"))
    }

    @Test
    fun welcomeOfferWaitsForAGameOnlineAndTheFacebookPromptFirst() {
        controller.addItem(DialogItem(DialogController.WELCOME_OFFER_ID, "welcomeOffer", "main", 1, welcome))
        controller.addItem(DialogItem(DialogController.COMPETITION_RESULT_ID, "weekly", "main", 2, """{"myLeague":{"place":2}}"""))

        // No game played yet: the offer is skipped but stays queued, the weekly result is shown.
        guest(games = 0)
        // The weekly result (priority 2) is shown even though the offer (priority 1) comes first,
        // because the offer's gate fails with zero games.
        assertEquals("weekly 2", showOnce())
        guest(games = 1, online = false)
        // Being offline also blocks the offer. The weekly result shows a second time, so showing
        // an item does not take it off the queue.
        assertEquals("weekly 2", showOnce())
        assertEquals(DialogController.WELCOME_OFFER_ID, ids()!!.first())

        // After a game a guest is first asked to connect Facebook; once declined, the offer comes.
        guest(games = 1)
        assertEquals("facebook", showOnce())
        UserData.saveFaceBookDialogCall(context, false)
        // The 2 is the number of in-apps in the welcome JSON.
        assertEquals("welcome 2", showOnce())

        // An offer without in-apps can never be shown, so it leaves the queue.
        controller.addItem(DialogItem(DialogController.WELCOME_OFFER_ID, "welcomeOffer", "main", 1, """{"name":"welcome"}"""))
        assertEquals("weekly 2", showOnce())
        // The offer has left the queue even though no dialog was shown for it.
        assertEquals(listOf(DialogController.COMPETITION_RESULT_ID), ids())
    }
}
