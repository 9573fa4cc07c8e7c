/*
 * Robolectric tests that drive the main screen end to end through AppHarness. Each test signs a
 * guest in, pumps the main looper until a condition holds, and checks views against the server's
 * account and Catalogue. Popups the server sends unasked are injected by push, which writes a JSON
 * frame to every open socket connection; the app keeps them as DialogItem rows in Realm, which
 * queued reads back. Screens the app launches are observed through the application's
 * started-activity intents, which startedIntent and tapBesideOpensNothing drain. tearDown stops
 * the harness and clears the test ad placement, so a placement one test sets does not carry into
 * the next.
 */
package com.cyvitia.solitaire.jobs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.CityActivity
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.activity.PostGameActivity
import com.cyvitia.solitaire.activity.PreGameActivity
import com.cyvitia.solitaire.activity.Solitaire1VS1Activity
import com.cyvitia.solitaire.activity.SolitaireTutorialActivity
import com.cyvitia.solitaire.fragments.minigames.SpinAndWinMiniGameFragment
import com.cyvitia.solitaire.fragments.minigames.WheelOfFortuneMiniGameFragment
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController
import com.cyvitia.solitaire.layout.dialogs.controller.DialogItem
import com.cyvitia.solitaire.minigames.scratch.ScratchersCellView
import com.cyvitia.solitaire.support.AppHarness
import com.cyvitia.solitaire.support.ScratchingCanvas
import com.android.vending.billing.StandInBillingService
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.model.Placement
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_spin_and_win_mini_game.*
import kotlinx.android.synthetic.main.fragment_wheel_of_fortune_mini_game.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.server.Catalogue

/** Jobs of the main screen: menu, onboarding hand, popup queue, mini games, offers, free chips, banners. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class MainScreenJobsTest {
    /** City games shortened (the popup-queue test plays one). */
    private val app = AppHarness(lengthScale = 0.05)

    @After
    fun tearDown() {
        // Stops the harness first, so no app code runs against the ad state being cleared on the
        // next line.
        app.stop()
        // Rewarded-video tests set a placement here; resetting it to null makes the next test
        // start with no ad available.
        IronSource.setTestAds(null, false)
    }

    /** A guest signs in on the login screen and reaches the main screen. */
    private fun signIn(): MainActivity {
        // The harness performs the guest sign-in; the wait below holds until the main screen is
        // actually laid out, since the shop button is visible only then.
        val main = app.signIn()
        app.pumpUntil("the main screen") { main.mainShopButton.isShown }
        return main
    }

    /** A frame the server pushes unasked (as it does for ShowingPopup). */
    private fun push(event: String, type: String, data: Any) {
        // Every pushed frame carries event, type, a millisecond stamp and data, the same shape for
        // any popup type.
        val frame = JsonObject().apply {
            addProperty("event", event); addProperty("type", type); addProperty("stamp", System.currentTimeMillis())
            // Data goes through Gson to a string and back through JsonParser, so nested maps and
            // lists become a JsonElement tree before being attached.
            add("data", JsonParser().parse(Gson().toJson(data)))
        }
        // Sent on every open connection, so the frame reaches the app whichever socket it
        // currently holds.
        app.server.connections.forEach { it.send(frame.toString()) }
    }

    /**
     * Keeps only the digits, so a formatted balance such as "10,000" compares as "10000".
     */
    private fun digits(v: TextView) = v.text.filter(Char::isDigit).toString()

    /**
     * Waits for an activity start that satisfies match and returns its intent; intents that do not
     * match are consumed and dropped along the way.
     */
    private fun startedIntent(what: String, match: (Intent) -> Boolean): Intent {
        val shadow = shadowOf(RuntimeEnvironment.getApplication())
        var found: Intent? = null
        app.pumpUntil(what) {
            // nextStartedActivity removes the intent it returns, so each pass drains one; break
            // leaves the loop when none are pending, and the next pump retries.
            while (found == null) found = (shadow.nextStartedActivity ?: break).takeIf(match)
            found != null
        }
        // Non-null here because the wait ends only once the predicate has seen a match.
        return found!!
    }

    /**
     * Returns the queued dialog row with this id, or null once the app has shown it and removed it
     * from the queue, as the assertions below rely on.
     */
    private fun queued(id: String) = Realm.getDefaultInstance().where(DialogItem::class.java).equalTo("id", id).findFirst()

    private fun text(a: MainActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** A tap on the dimmed screen beside the open dialog, over the 1 vs 1 card, opens nothing beneath. */
    private fun tapBesideOpensNothing(main: MainActivity, dialog: View) {
        // The tap is aimed from the card's laid-out position, so the dialog must have finished its
        // layout before it is placed.
        app.pumpUntil("the dialog's layout") { !dialog.isLayoutRequested }
        val started = shadowOf(RuntimeEnvironment.getApplication())
        // Drains intents started earlier, so only a start caused by the tap below could be found.
        while (started.nextStartedActivity != null) Unit
        // Child 0 of the menu row is the 1 vs 1 card, which sits under the dimmed area beside the
        // dialog.
        app.tap(main, main.mainScrollLinearLayout.getChildAt(0))
        app.pump(500)
        // Half a second after the tap, the application must have recorded no activity start.
        assertNull(started.nextStartedActivity)
    }

    /**
     * Jobs 7 and 22: balances from the server, the popup queue, the onboarding hand to the 1 vs 1 city; after
     * a first game (the tutorial left), the Facebook prompt and then the server's welcome offer.
     */
    @Test
    fun mainMenuOnboardingHandAndPopupQueue() {
        val main = signIn()
        // A new guest begins with 10000 chips and 50 gems, and the menu row holds five items.
        assertEquals("10000", digits(main.viewChipsCountTv))
        assertEquals("50", digits(main.viewGemsCountTv))
        assertEquals(5, main.mainScrollLinearLayout.childCount)

        // The server sent its welcome offer at sign-in and now sends last week's results; both are queued for the next resume.
        push("ShowingPopup", "weekly", mapOf("myLeague" to mapOf("place" to 2, "winnings" to 4200, "reward" to mapOf("value" to 750, "type" to "chips"), "name" to "Silver league")))
        // The welcome offer arrived at sign-in; both rows must be in Realm before the screen is
        // left, because the queue is read on resume.
        app.pumpUntil("the popups to be queued") { queued(DialogController.WELCOME_OFFER_ID) != null && queued(DialogController.COMPETITION_RESULT_ID) != null }
        // Coming back to the activity triggers the resume that shows the next queued popup.
        app.leaveAndReturn(main)

        // The weekly result is shown; the welcome offer (first in the queue) waits until a game is played.
        app.pumpUntil("the weekly results popup") { main.competitionMainConstraint.isShown }
        // The prize shown is the reward's value (750), not the winnings (4200).
        assertEquals("750", main.competitionPrizeCountTv.text.toString())
        assertEquals("Silver league", main.competitionLeagueNameTv.text.toString())
        // Showing the result removed its row, while the welcome offer's row remains queued for
        // later.
        assertNull(queued(DialogController.COMPETITION_RESULT_ID))
        assertNotNull(queued(DialogController.WELCOME_OFFER_ID))

        // A new player gets the hand pointing at the 1 vs 1 menu item; tapping it opens the city screen.
        app.pumpUntil("the onboarding hand") { main.mainTutorialHandIv.isShown && main.mainTutorialOneVsOneIconLayout.isEnabled }
        // The weekly results dialog covers the menu, so it is closed before any frames are drawn
        // or taps made.
        app.tapWhenReady(main, R.id.competitionCloseButton)
        app.pumpUntil("the weekly results to close") { !main.competitionMainConstraint.isShown }
        // Frames drawn as on a device run the menu's scroll to its right end, begun as the screen came back: the
        // tutorial's copy of the 1 vs 1 card moves with that card.
        val frame = Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888))
        // Twenty draws with 20 ms pumps between them let the scroll animation advance, as it is
        // stepped only by drawing.
        repeat(20) { main.window.decorView.draw(frame); app.pump(20) }
        assertTrue(main.mainScrollView.scrollX > 0)
        // Gives a view's window x, y and its width as one list, so a single equality checks both
        // position and size.
        val at = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }.toList() + v.width }
        // The overlay must sit exactly over the real 1 vs 1 card after the scroll.
        assertEquals(at(main.mainScrollLinearLayout.getChildAt(0)), at(main.mainTutorialOneVsOneIconLayout))
        // The user scrolls the menu back to its start.
        main.mainScrollView.scrollTo(0, 0)
        // Scrolling back to 0 means the tap proves the overlay follows the card both ways.
        app.tap(main, main.mainTutorialOneVsOneIconLayout)
        // Any other activity starts recorded before the city are skipped.
        val cityIntent = startedIntent("the city screen") { it.component?.className == CityActivity::class.java.name }

        // The first city game is the tutorial (left with back), the next one a game against a bot.
        app.playCentredCity(app.start(CityActivity::class.java, cityIntent))
        // The first city game opens the tutorial, and back leaves it without playing.
        app.follow(PreGameActivity::class.java)
        app.follow(SolitaireTutorialActivity::class.java).onBackPressed()
        app.playCentredCity(app.follow(CityActivity::class.java))
        app.follow(PreGameActivity::class.java)
        app.follow(Solitaire1VS1Activity::class.java)
        // Up to 30 s for a full game against the bot to reach the post-game screen.
        val post = app.follow(PostGameActivity::class.java, 30_000)
        // The post-game dialogs (a friend passed, a level up) come first when the game brought them: closed, or gone by themselves.
        app.pump(1500)
        val passed = post.findViewById<View>(R.id.ypfCloseButton)
        // The friend-passed dialog is closed only if this game produced it; a level-up dialog is
        // left to go away by itself.
        if (post.findViewById<View>(R.id.ypfMainConstraint).isShown) {
            app.pumpUntil("the friend-passed close button") { passed.isEnabled }
            app.tap(post, passed)
        }
        // Continue is tapped only after both post-game dialogs are gone.
        app.pumpUntil("the post-game dialogs to close") { !post.findViewById<View>(R.id.ypfMainConstraint).isShown && !post.findViewById<View>(R.id.levelUpMainConstraint).isShown }
        app.tap(post, post.findViewById(R.id.postGameContinueButton))
        val city = app.follow(CityActivity::class.java)
        app.pumpUntil("the city screen's back button") { city.findViewById<View>(R.id.cityBackButtonIv).isShown }
        app.tap(city, city.findViewById(R.id.cityBackButtonIv))
        // Back on the main screen after exactly one game, which is what brings up the prompt
        // below.
        val back = app.follow(MainActivity::class.java)

        // One game played: a guest is first asked to connect Facebook; closing that brings the welcome offer.
        app.pumpUntil("the Facebook prompt") { back.fbMainConstraint.isShown && back.fbCloseButton.isEnabled }
        app.tap(back, back.fbCloseButton)
        // The welcome offer queued at sign-in is shown only after that prompt closes.
        app.pumpUntil("the welcome offer") { back.welcomeOfferMainConstraint.isShown && back.welcomeOfferCloseButton.isEnabled }
        val prices = listOf(R.id.welcomeOfferLeftBlockBuyButtonCountTv, R.id.welcomeOfferCenterBlockBuyButtonCountTv, R.id.welcomeOfferRightBlockBuyButtonCountTv)
        val chips = listOf(R.id.welcomeOfferLeftBlockChipsTv, R.id.welcomeOfferCenterBlockChipsTv, R.id.welcomeOfferRightBlockChipsTv)
        // The three blocks, left, centre and right, show Catalogue.WELCOME's prices in order, each
        // prefixed with a dollar sign.
        assertEquals(Catalogue.WELCOME.map { "$" + it.price }, prices.map { text(back, it) })
        // Chip counts are compared as digits only, since the view formats the number.
        assertEquals(Catalogue.WELCOME.map { it.chips.toString() }, chips.map { text(back, it).filter(Char::isDigit) })
        // Showing the offer removed it from the queue.
        assertNull(queued(DialogController.WELCOME_OFFER_ID))
    }

    /** Job 17: the mini-games menu item opens the selection; spin and win shows its prizes, a scratch card its result. */
    @Test
    @Config(shadows = [ScratchingCanvas::class])
    fun miniGamesFromTheMenu() {
        val main = signIn()
        // The fifth menu item is the mini-games entry; its second child is clicked directly, with
        // no touch dispatch.
        val item = main.mainScrollLinearLayout.getChildAt(4) as ViewGroup
        item.getChildAt(1).performClick()
        app.pumpUntil("the mini-games selection") { main.mgsInnerConstraint.isShown }
        app.tap(main, main.mgsSpinAndWinButton)
        // Spin and win counts as open only when its fragment is the one in the mini-games
        // container.
        app.pumpUntil("spin & win") { main.miniGamesMainConstraint.isShown && main.fragmentManager.findFragmentById(R.id.miniGamesFragmentContainer) is SpinAndWinMiniGameFragment }
        // The spin-and-win prize list holds 21 entries.
        assertEquals(21, main.spinAndWinPrizeListRecyclerView.adapter!!.itemCount)

        // Scratch and win: the card scratched stroke by stroke, row by row, to its result (its three or more 500s win).
        app.tap(main, main.miniGamesScratchTabButton)
        // The scratchable view exists only after the tab's fragment is inflated, so the lookup may
        // give null until then.
        app.pumpUntil("the scratch card") { main.findViewById<View>(R.id.sgfScratchable)?.isShown == true }
        val card = main.findViewById<View>(R.id.sgfScratchable)
        // One horizontal stroke every 8 px from top to bottom: down at x 0, move to the right
        // edge, up there; a 160 px card gets 21 strokes.
        for (y in 0..card.height step 8) for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to card.width, MotionEvent.ACTION_UP to card.width))
            // Every event is created with down and event time 0 and meta state 0; only the action
            // and position vary.
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x.toFloat(), y.toFloat(), 0))
        val cells = main.findViewById<ViewGroup>(R.id.sgfContainer).let { c -> (0 until c.childCount).map { c.getChildAt(it) as ScratchersCellView } }
        // The result is revealed once at least three cells show their winning state.
        app.pumpUntil("the card's result") { cells.count { it.isWinningCellVisible } >= 3 }
        // All winning cells share one value, 500.
        assertEquals(setOf(500), cells.filter { it.isWinningCellVisible }.map { it.coins }.toSet())
    }

    /** Job 17: the wheel of fortune, picked in the mini-games selection, spins on a tap at its centre and credits nothing. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: each view stands where a device shows it
    fun wheelOfFortuneSpunByATapAtItsCentre() {
        val main = signIn()
        (main.mainScrollLinearLayout.getChildAt(4) as ViewGroup).getChildAt(1).performClick()
        app.pumpUntil("the mini-games selection") { main.mgsInnerConstraint.isShown }
        app.tap(main, main.mgsWheelOfFortuneButton)
        // Taps are made only once the wheel fragment is the one in the container.
        app.pumpUntil("wheel of fortune") { main.miniGamesMainConstraint.isShown && main.fragmentManager.findFragmentById(R.id.miniGamesFragmentContainer) is WheelOfFortuneMiniGameFragment }
        app.tap(main, main.wofWheel)
        // The arrow's tag is set once the wheel stops; up to 20 s is allowed for the spin.
        app.pumpUntil("the wheel to stop", 20_000) { main.wofArrow.getTag(R.id.view_tag_wheelOfFortuneArrowActive) != null }
        app.pump(1000)
        // A second after the stop the chips are still the starting 10000, so the spin credited
        // nothing.
        assertEquals("10000", digits(main.viewChipsCountTv))
    }

    /** Job 22: the server's out-of-balance offer for gems; a test-paid offer is credited by the server. */
    @Test
    fun outOfBalanceOfferBought() {
        val main = signIn()
        // The popup says 20 gems are lacking and lists Catalogue's gem offers as its in-app
        // choices.
        push("ShowingPopup", "outOfBalance", mapOf("name" to "gems", "lacks" to 20, "inapps" to Catalogue.outOf("gems")))
        app.pumpUntil("the out-of-gems offer") { main.outOfMainConstraint.isShown && main.outOfOneButton.isEnabled }
        val first = Catalogue.outOf("gems")[0]
        // The count shown is the lacking amount.
        assertEquals("20", main.outOfCountTv.text.toString())
        // The first button shows the first offer's prize total as sent.
        assertEquals(first["prize"].asJsonObject["total"].asString, main.outOfOneCountTv.text.toString())
        tapBesideOpensNothing(main, main.outOfMainConstraint)

        // Unpaid (the store's default): nothing is credited and the offer stays.
        app.tap(main, main.outOfOneButton)
        // Half a second is enough for any credit to reach the balance, so an unchanged 50 means
        // none was made.
        app.pump(500)
        assertEquals("50", digits(main.viewGemsCountTv))
        assertTrue(main.outOfMainConstraint.isShown)

        // Only the next purchase is paid; the earlier tap stayed unpaid.
        StandInBillingService.payNextPurchaseForTest()
        app.tap(main, main.outOfOneButton)
        // Expected gems are the starting 50 plus the offer's total, for example 50 plus 100 gives
        // 150.
        val total = 50 + first["prize"].asJsonObject["total"].asLong
        app.pumpUntil("the gems to be credited") { digits(main.viewGemsCountTv) == total.toString() }
        // A paid purchase also closes the offer.
        app.pumpUntil("the offer to close") { !main.outOfMainConstraint.isShown }
    }

    /** Job 23: free chips "get now" -> hourly bonus -> no ad, nothing credited; a rewarded video -> the chips the server credits. */
    @Test
    fun freeChipsWithRewardedVideo() {
        val main = signIn()
        // Free chips can be taken only once the countdown shows the app's "get now" string.
        app.pumpUntil("free chips to be ready") { main.mainFreeChipsCountdownTv.text == main.getString(R.string.get_now) }
        main.mainFreeChipsButton.performClick()
        val watch = main.findViewById<View>(R.id.hourlyBonusWatchVideoButton)
        app.pumpUntil("the hourly bonus offer") { main.hourlyBonusMainLayout.isShown && watch.isEnabled }
        // The watch-video text names the chips a video is worth.
        assertTrue(main.findViewById<TextView>(R.id.hourlyBonusWatchVideoTv).text.contains(Catalogue.FREE_CHIPS.toString()))

        // No ad to show: the app still reports a video (with no placement); the server credits nothing and offers it again.
        app.tap(main, watch)
        // The button is enabled again once the app's report has been answered.
        app.pumpUntil("the offer again") { watch.isEnabled }
        // Both the server's account and the displayed count stay at 10000.
        assertEquals(10000L, app.account().chips)
        assertEquals("10000", digits(main.viewChipsCountTv))

        // With a placement set, a rewarded video becomes available once the ads SDK has started.
        IronSource.setTestAds(Placement(1, "DefaultRewardedVideo", "chips", 1), false)
        app.pumpUntil("the ads SDK (started 3 s after the main screen)") { IronSource.isRewardedVideoAvailable() }
        app.tap(main, watch)
        // The server credits Catalogue.FREE_CHIPS on top of the 10000.
        app.pumpUntil("the chips to be credited") { digits(main.viewChipsCountTv) == (10000 + Catalogue.FREE_CHIPS).toString() }
    }

    /** The hourly bonus's states: "watch another video" with one video left, "come back" when none is left. */
    @Test
    fun hourlyBonusUntilTheVideosRunOut() {
        // The placement is set before sign-in, so the SDK starting after the main screen already
        // has an ad.
        IronSource.setTestAds(Placement(1, "DefaultRewardedVideo", "chips", 1), false)
        val main = signIn()
        app.pumpUntil("free chips to be ready") { main.mainFreeChipsCountdownTv.text == main.getString(R.string.get_now) }
        app.pumpUntil("the ads SDK") { IronSource.isRewardedVideoAvailable() }
        val watch = main.findViewById<View>(R.id.hourlyBonusWatchVideoButton)
        val another = main.findViewById<View>(R.id.hourlyBonusWatchAnotherVideoButton)
        val collect = main.findViewById<View>(R.id.hourlyBonusCollectButton)
        // Running expected balance, raised by one reward for each video watched.
        var chips = 10000L
        // Leaves exactly one video: with three allowed, this runs for left 2 and 1, then the
        // another-video button plays the last one.
        for (left in Catalogue.FREE_CHIPS_VIDEOS - 1 downTo 1) {
            // Each round starts with the dialog closed, so the free-chips button reopens it.
            app.pumpUntil("free chips to be offered") { !main.hourlyBonusMainLayout.isShown }
            main.mainFreeChipsButton.performClick()
            app.pumpUntil("the hourly bonus offer") { main.hourlyBonusMainLayout.isShown && watch.isShown && watch.isEnabled }
            app.tap(main, watch)
            chips += Catalogue.FREE_CHIPS
            app.pumpUntil("the chips to be credited") { digits(main.viewChipsCountTv) == chips.toString() }
        }
        // One video left: the dialog offers another one, over a burst of flung chips that animates for seconds.
        app.pauseFrames()
        // After the loop the dialog shows the another-video button instead of watch.
        app.pumpUntil("watch another video") { main.hourlyBonusMainLayout.isShown && another.isShown && another.isEnabled }
        assertEquals(Catalogue.FREE_CHIPS.toString(), main.findViewById<TextView>(R.id.hourlyBonusCountTv).text.toString())
        // Its thanks at the text's size, then the whole second sentence at 0.75 (the span the app sets on characters 23 to 50).
        val thanks = main.findViewById<TextView>(R.id.hourlyBonusWatchVideoTv).text as Spanned
        // Exactly one relative-size span is expected; single fails if there are none or several.
        val small = thanks.getSpans(0, thanks.length, RelativeSizeSpan::class.java).single()
        // The text before the span is the thanks, the trimmed spanned text is the earned sentence,
        // and the span's end equals the full length, so it runs to the end.
        assertEquals(listOf("Thank you for watching!", "You earned ${Catalogue.FREE_CHIPS} free chips.", thanks.length),
            listOf(thanks.substring(0, thanks.getSpanStart(small)), thanks.substring(thanks.getSpanStart(small), thanks.getSpanEnd(small)).trim(), thanks.getSpanEnd(small)))
        app.tap(main, another)
        chips += Catalogue.FREE_CHIPS
        // The last video adds one more reward.
        app.pumpUntil("the last chips to be credited") { digits(main.viewChipsCountTv) == chips.toString() }
        // None left: "come back later", collect closes the dialog.
        app.pumpUntil("come back later") { collect.isShown && collect.isEnabled }
        // With no video left, the another-video label reads the come-back string.
        assertEquals(main.getString(R.string.come_back), main.findViewById<TextView>(R.id.hourlyBonusWatchAnotherVideoTv).text.toString())
        app.tap(main, collect)
        // Collect closes the dialog.
        app.pumpUntil("the hourly bonus to close") { !main.hourlyBonusMainLayout.isShown }
    }

    /** Job 28: the mail button shows the banner; its button opens the store page (the Intent only). */
    @Test
    fun bannerOpensItsLink() {
        val main = signIn()
        // The mail button opens the banner dialog.
        main.mainMailButtonIv.performClick()
        app.pumpUntil("the banner") { main.bannersMainConstraint.isShown && main.bannersGetItNowButton.isEnabled }
        // A tap beside the banner must not reach the menu beneath.
        tapBesideOpensNothing(main, main.bannersMainConstraint)
        app.tap(main, main.bannersGetItNowButton)
        // The link opens as an ACTION_VIEW intent, and the first such intent is the one taken.
        val intent = startedIntent("the banner's link") { it.action == Intent.ACTION_VIEW }
        // The intent's data is the store address that the banner's link points to.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.crossword", intent.dataString)
        // Following the link also closes the banner.
        app.pumpUntil("the banner to close") { !main.bannersMainConstraint.isShown }
    }
}
