/*
 * Drives the shop end to end under Robolectric. Each test signs in through AppHarness, opens
 * ShopActivity from the main screen's shop button, then reads and taps views by id, pumping until
 * the screen shows the server's reply. Expected prices and amounts come from Catalogue. Balances
 * are parsed from the header's digits, and in-app purchases are followed through the Purchase rows
 * in Realm. Every helper reads the `main` and `shop` fields that openShopTab sets, so each test
 * calls openShopTab before anything else.
 */
package com.cyvitia.solitaire.jobs

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.vending.billing.StandInBillingService
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.activity.ShopActivity
import com.cyvitia.solitaire.billing.Purchase
import com.cyvitia.solitaire.fragments.shop.MainShopFragment
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.support.AppHarness
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.Catalogue

/** Jobs 18-21 of issue 9: the shop tabs, an in-app purchase, energy and avatars, from the main screen's shop button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h480dp-land")
class ShopJobsTest {
    /**
     * JUnit builds a new instance of the class for every test, so each test gets its own harness
     * and server.
     */
    private val app = AppHarness()
    /**
     * Set only by openShopTab; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity
    private lateinit var shop: ShopActivity

    /**
     * JUnit runs this after every test, including failed ones, so a test that fails never leaves
     * its harness running into the next.
     */
    @After
    fun stop() = app.stop()

    /** A guest signs in, taps the main screen's shop button, then the shop page's block [block]. */
    private fun openShopTab(block: Int, title: Int) {
        // Every helper below depends on this sign-in and on the shop it leads to.
        main = app.signIn()
        // The shop opens only once UserData holds the in-app data, so the tab checks don't race
        // the server's first reply.
        app.pumpUntil("the server's store items") { UserData.getGetInfoInAppsData(main)?.chips != null }
        main.findViewById<View>(R.id.mainShopButton).performClick()
        // Returns the ShopActivity that the button's click started.
        shop = app.follow(ShopActivity::class.java)
        // The blocks live in MainShopFragment, so the fragment must be attached before
        // `tap(block)` can find them.
        app.pumpUntil("the shop's main page") { shop.fragmentManager.findFragmentById(R.id.shopFragmentContainer) is MainShopFragment }
        tap(block)
        // Waiting for the title proves the tab really opened, not merely that the tap was sent.
        app.pumpUntil("the tab ${shop.getString(title)}") { text(R.id.shopTitleTv) == shop.getString(title) }
    }

    /** A finger's tap on what a user could press: a shown, enabled view of the shop. */
    private fun tap(view: View) {
        // Fails the test when the view is hidden or disabled, so a test can't pass by pressing
        // something a user couldn't reach.
        assertTrue("$view is shown and enabled", view.isShown && view.isEnabled)
        app.tap(shop, view)
    }

    /**
     * Converts the view's window position into a rect. For example, a 200×50 view at (100, 40)
     * gives Rect(100, 40, 300, 90).
     */
    private fun rectOf(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** The picture an avatar group tab shows (its selected or plain state). */
    private fun tabPicture(id: Int) = shadowOf(shop.findViewById<ImageView>(id).drawable.current).createdFromResId

    /**
     * Looks the id up in the whole shop window.
     */
    private fun tap(id: Int) = tap(shop.findViewById<View>(id))
    /**
     * The root defaults to the whole window. Pass a card's itemView instead, because every row of
     * the avatar grid reuses the same ids.
     */
    private fun text(id: Int, root: View = shop.window.decorView) = root.findViewById<TextView>(id).text.toString()
    /**
     * A missing view counts as not shown instead of throwing, so a helper can wait for a view that
     * isn't created yet.
     */
    private fun shown(id: Int) = shop.findViewById<View>(id)?.isShown == true
    /**
     * Keeps only the digits, so "12,500" reads as 12500. A text with no digits makes toLong throw
     * NumberFormatException.
     */
    private fun balance(id: Int) = text(id).filter { it.isDigit() }.toLong()
    /**
     * Queries the Purchase rows on the default Realm anew on each call.
     */
    private fun purchases() = Realm.getDefaultInstance().where(Purchase::class.java).findAll()
    /**
     * Throws on a position that isn't laid out, because findViewHolderForAdapterPosition returns
     * null for it. With eight cards all are expected to be bound.
     */
    private fun card(i: Int) = shop.findViewById<RecyclerView>(R.id.shopAvatarsRecyclerView).findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Leaves a tab for the main page, the only place the other blocks can be tapped.
     */
    private fun backToMainPage() {
        tap(R.id.shopBackButton)
        // Compares against the main page's own title, so the wait ends only once the tab is gone.
        app.pumpUntil("the shop's main page") { text(R.id.shopTitleTv) == shop.getString(R.string.shop) }
    }

    @Test
    fun shopTabsShowTheServersItems() {
        // The chips tab is open first, which is why its entry below has no add button.
        openShopTab(R.id.shopChipsBlock, R.string.chips)
        // Lists are indexed by pack position, so Catalogue's i-th pack is checked against
        // `buttons[i]` and `counts[i]`.
        val buttons = listOf(R.id.resourcesShopFirstBlockButtonTv, R.id.resourcesShopSecondBlockButtonTv, R.id.resourcesShopThirdBlockButtonTv,
                R.id.resourcesShopForthBlockButtonTv, R.id.resourcesShopFifthBlockButtonTv, R.id.resourcesShopSixthBlockButtonTv)
        // Index 2 is the total count, the figure the third pack shows beside its struck-through
        // nominal.
        val counts = listOf(R.id.resourcesShopFirstBlockCountTv, R.id.resourcesShopSecondBlockCountTv, R.id.resourcesShopThirdBlockTotalCountTv,
                R.id.resourcesShopForthBlockCountTv, R.id.resourcesShopFifthBlockCountTv, R.id.resourcesShopSixthBlockCountTv)
        // Gems and magic are reached through the header's add buttons. An `add` of 0 means the tab
        // is already showing.
        for ((kind, add, title) in listOf(Triple("chips", 0, R.string.chips), Triple("gems", R.id.viewGemsAddButton, R.string.gems),
                Triple("magic", R.id.viewMagicAddButton, R.string.magic))) {
            if (add != 0) tap(add)
            // Waiting for a "$" on the first button makes sure the packs are bound, not just the
            // title changed.
            app.pumpUntil("the $kind tab's packs") { text(R.id.shopTitleTv) == shop.getString(title) && text(buttons[0]).startsWith("$") }
            // Six packs by position; the third (badge 1) shows its nominal struck through and the total beside it.
            Catalogue.INAPP.getValue(kind).forEachIndexed { i, p ->
                assertEquals("$" + p.price, text(buttons[i]))
                // A pack shows one figure, the sum of its chips, gems and magic, so the sum is
                // compared whatever mix the pack carries.
                assertEquals((p.chips + p.gems + p.magic).toString(), text(counts[i]))
            }
            // Only the third pack carries a badge, and this holds on all three tabs.
            assertTrue(shown(R.id.resourcesShopThirdBlockBadge))
            assertTrue(text(R.id.resourcesShopThirdBlockBadgeTv).startsWith("20% "))
        }

        // Back leads to the shop's main page, which opens the other tabs.
        backToMainPage()
        // Opens the energy tab from the main page.
        tap(R.id.shopEnergyBlock)
        app.pumpUntil("the energy tab") { text(R.id.shopTitleTv) == shop.getString(R.string.get_more_energy) }
        // Catalogue.ENERGY indices 1 and 2 price the unlimited and tank offers. The refill shows
        // its gem cost from REFILL_GEMS.
        assertEquals(Catalogue.REFILL_GEMS.toString(), text(R.id.energyShopFillButtonGemCountTv))
        assertEquals("$" + Catalogue.ENERGY[1].price, text(R.id.energyShopBuyUnlimitedEnergyButtonCountTv))
        assertEquals("$" + Catalogue.ENERGY[2].price, text(R.id.energyShopTankEnergyButtonCountTv))
        // At full energy without unlimited energy, the Unlimited column offers Buy and shows no Active.
        assertTrue(shown(R.id.energyShopBuyUnlimitedEnergyButtonIvFrame))
        assertFalse(shown(R.id.energyShopUnlimitedEnergyButtonIvFrame))

        // The avatars: the men, the first in use.
        backToMainPage()
        // Opens the avatars tab.
        tap(R.id.shopAvatarsBlock)
        // Eight items is the men group: card 0 is in use and cards 1 to 7 are on sale.
        app.pumpUntil("the avatars tab") { shown(R.id.shopAvatarsRecyclerView) && shop.findViewById<RecyclerView>(R.id.shopAvatarsRecyclerView).adapter!!.itemCount == 8 }
        // Card i sells for i × 10 gems, so card 7 costs 70, the price the last test relies on.
        assertEquals(shop.getString(R.string.using_button), text(R.id.avatarRvUseButtonTv, card(0)))
        (1..7).forEach { assertEquals("${it * 10}", text(R.id.avatarRvBuyButtonTv, card(it))) }
        // The selected group's tab (the men) looks apart from the others; a tap on the boys' tab moves that look to it.
        val selected = tabPicture(R.id.shopAvatarsMenButtonIv)
        val plain = tabPicture(R.id.shopAvatarsBoysButtonIv)
        // The two pictures must differ, or the swap checked below would prove nothing.
        assertNotEquals(selected, plain)
        tap(R.id.shopAvatarsBoysButtonIv)
        // The boys tab has taken the selected picture.
        app.pumpUntil("the boys' tab selected") { tabPicture(R.id.shopAvatarsBoysButtonIv) == selected }
        // The men tab has dropped back to the plain one.
        assertEquals(plain, tabPicture(R.id.shopAvatarsMenButtonIv))
    }

    /**
     * Follows one purchase from payment to server validation and credit.
     */
    @Test
    fun purchaseIsCreditedOnlyWhenPaidAndValidatedByTheServer() {
        openShopTab(R.id.shopChipsBlock, R.string.chips)
        // The starting chips balance.
        val chips = balance(R.id.viewChipsCountTv)

        // The store answers "not bought" unless a test pays: nothing is kept to validate.
        tap(R.id.resourcesShopFirstBlock)
        // The first tap was not paid, so no Purchase row was kept.
        assertEquals(0, purchases().size)

        // Makes StandInBillingService answer the next purchase as paid.
        StandInBillingService.payNextPurchaseForTest()
        tap(R.id.resourcesShopFirstBlock)
        // `single()` fails on zero rows or on more than one, so exactly one paid purchase was
        // kept.
        val kept = purchases().single()
        assertEquals("shop.chips1", kept.sku)
        // The order id carries StandInBillingService's prefix.
        assertTrue(kept.orderId!!.startsWith("standin."))

        // The server validates the receipt, the row is removed and the pack credited once.
        app.pumpUntil("the purchase to be validated") { purchases().isEmpty() }
        // The price of the first chips pack in Catalogue.
        val pack = Catalogue.INAPP.getValue("chips")[0].chips
        // Waits for the header to show exactly one pack added.
        app.pumpUntil("the chips to be credited") { balance(R.id.viewChipsCountTv) == chips + pack }
        // Also checks the stored user data, so the credit isn't only on screen.
        assertEquals(chips + pack, UserData.getData(shop)!!.info!!.balance!!.chips)
    }

    /**
     * Covers the energy timer, the gem refill and both energy purchases.
     */
    @Test
    fun energyTimerUnlimitedEnergyAndTankUpgrade() {
        // A player whose games have spent all the energy (the server's test hook: a new account starts at 0).
        app.server.newPlayerEnergy = 0
        // Opens the energy tab for a player who starts with no energy.
        openShopTab(R.id.shopEnergyBlock, R.string.get_more_energy)
        // The gem balance before the refill.
        val gems = balance(R.id.viewGemsCountTv)
        // Below the maximum, the status line counts down to the next energy bar.
        app.pumpUntil("the next energy timer") { text(R.id.energyShopYouShouldHaveTv).startsWith(shop.getString(R.string.next_energy_bar)) }
        // At zero the refill for gems is offered; it fills the tank at the server's price.
        tap(R.id.energyShopFillEnergyButtonIvFrame)
        // After the refill the status line reports a full tank.
        app.pumpUntil("the energy timer") { text(R.id.energyShopYouShouldHaveTv) == shop.getString(R.string.energy_is_full) }
        // Full again, the refill is no longer offered (it shows only at zero).
        assertFalse(shown(R.id.energyShopFillEnergyButtonIvFrame))
        // The refill costs exactly REFILL_GEMS.
        app.pumpUntil("the gems paid") { balance(R.id.viewGemsCountTv) == gems - Catalogue.REFILL_GEMS }
        // The stored energy is at its maximum.
        UserData.getData(shop)!!.info!!.balance!!.energy!!.let { assertEquals(it.max, it.cur) }

        // Pays the unlimited energy purchase.
        StandInBillingService.payNextPurchaseForTest()
        // Buys unlimited energy.
        tap(R.id.energyShopBuyUnlimitedEnergyButtonIvFrame)
        // Waits for the unlimited energy countdown.
        app.pumpUntil("the unlimited energy countdown") {
            // Assumes a six-hour countdown checked within its first minute. For example,
            // "05h:59m:42s" matches, but a pump taking over a minute would reach 05h:58m and fail.
            text(R.id.energyShopYouShouldHaveTv).matches(Regex("${shop.getString(R.string.unlimited_ends_in)} 05h:59m:\\d\\ds"))
        }
        // With unlimited energy active, the Active frame replaces Buy.
        assertTrue(shown(R.id.energyShopUnlimitedEnergyButtonIvFrame))
        assertFalse(shown(R.id.energyShopBuyUnlimitedEnergyButtonIvFrame))

        // Pays the tank upgrade.
        StandInBillingService.payNextPurchaseForTest()
        // Buys the tank upgrade.
        tap(R.id.energyShopTankEnergyButtonIvFrame)
        // The upgraded frame appears.
        app.pumpUntil("the upgraded tank") { shown(R.id.energyShopUpgradedTankEnergyButtonIvFrame) }
        assertFalse(shown(R.id.energyShopTankEnergyButtonIvFrame))
        // The upgrade raises the stored maximum energy to 10.
        assertEquals(10, UserData.getData(shop)!!.info!!.balance!!.energy!!.max)
    }

    /**
     * Buys an avatar with gems and switches the avatar in use.
     */
    @Test
    fun avatarIsBoughtWithGemsAndSetAsCurrent() {
        // Opens the avatars tab.
        openShopTab(R.id.shopAvatarsBlock, R.string.avatars)
        // Waits for the men group's eight cards.
        app.pumpUntil("the men avatars") { shop.findViewById<RecyclerView>(R.id.shopAvatarsRecyclerView).adapter!!.itemCount == 8 }
        // The gem balance before the purchase.
        val gems = balance(R.id.viewGemsCountTv)

        // Card 1 sells for 10 gems.
        tap(card(1).findViewById<View>(R.id.avatarRvBuyButton))
        // Waits until Buy is enabled too, not just until the dialog shows.
        app.pumpUntil("the confirmation") { shown(R.id.areYouSureMainConstraint) && shop.findViewById<View>(R.id.areYouSureBuyButton).isEnabled }
        assertEquals("10", text(R.id.areYouSurePriceTv))
        // A tap inside the confirmation's panel where another avatar lies beneath it buys nothing else: the panel takes it.
        val panelView = shop.findViewById<View>(R.id.areYouSureInnerConstraint)
        // Until layout has run, `rectOf` would read zero sizes.
        app.pumpUntil("the confirmation's layout") { !panelView.isLayoutRequested && panelView.width > 0 }
        // The panel's rect in window coordinates.
        val panel = rectOf(panelView)
        // Points on the panel's own buttons are excluded below, since a tap there is meant to act.
        val ownButtons = listOf(R.id.areYouSureBuyButton, R.id.areYouSureCloseButton).map { rectOf(shop.findViewById(it)) }
        // Finds the first shown image or buy button of a card whose centre lies inside the panel
        // but off its buttons. This is a point where a tap could leak to the card beneath.
        val beneath = (0 until 8).flatMap { listOf(card(it).findViewById<View>(R.id.avatarRvImageBlock), card(it).findViewById<View>(R.id.avatarRvBuyButton)) }
            .filter { it.isShown }.map { rectOf(it) }
            .firstOrNull { r -> panel.contains(r.centerX(), r.centerY()) && ownButtons.none { it.contains(r.centerX(), r.centerY()) } }
        // The check needs such a point to exist.
        assertNotNull("an avatar beneath the confirmation's panel", beneath)
        // Taps that point.
        app.tapAt(shop, beneath!!.exactCenterX(), beneath.exactCenterY())
        app.pump(500)
        // Half a second later the same confirmation, at the same price, still shows, so the tap
        // opened nothing beneath.
        assertTrue(shown(R.id.areYouSureMainConstraint))
        assertEquals("10", text(R.id.areYouSurePriceTv))
        // Confirms the purchase.
        tap(R.id.areYouSureBuyButton)
        // Waits for the purchase dialog.
        app.pumpUntil("the avatar to be bought") { shown(R.id.avatarPurchasedMainConstraint) }
        // The bought avatar ("men.2") shows its own picture in the grid.
        assertEquals(shop.getDrawable(R.drawable.men_2)!!.constantState, card(1).findViewById<ImageView>(R.id.avatarRvAvatarIv).drawable?.constantState)
        // The gem balance drops by the card's price.
        app.pumpUntil("the gems to be paid") { balance(R.id.viewGemsCountTv) == gems - 10 }
        // A bought avatar goes straight into use.
        app.pumpUntil("the bought avatar in use") { text(R.id.avatarRvUseButtonTv, card(1)) == shop.getString(R.string.using_button) }

        // The first one, owned, is set back as the current avatar.
        tap(R.id.avatarPurchasedCloseButton)
        // Waits for the dialog to close.
        app.pumpUntil("the purchase dialog to close") { !shown(R.id.avatarPurchasedMainConstraint) }
        // The first avatar, no longer current, now offers Use.
        assertEquals(shop.getString(R.string.use_button), text(R.id.avatarRvUseButtonTv, card(0)))
        // Sets the first avatar back as current.
        tap(card(0).findViewById<View>(R.id.avatarRvUseButton))
        // Waits for the first avatar to show as in use.
        app.pumpUntil("the first avatar in use") { text(R.id.avatarRvUseButtonTv, card(0)) == shop.getString(R.string.using_button) }
        // The stored avatar is the first one.
        assertEquals("men.1", UserData.getData(shop)!!.info!!.avatar!!.name)
        // Switching to an owned avatar costs no gems.
        assertEquals(gems - 10, balance(R.id.viewGemsCountTv))

        // The bought one again, then back on the main screen: the server's avatar is the game's own ("inbuilt"), drawn
        // from its resources.
        tap(card(1).findViewById<View>(R.id.avatarRvUseButton))
        // Waits for the bought avatar to show as in use.
        app.pumpUntil("the bought avatar in use") { text(R.id.avatarRvUseButtonTv, card(1)) == shop.getString(R.string.using_button) }
        // Leaves for the shop's main page.
        backToMainPage()
        // A second back from the main page leaves the shop.
        tap(R.id.shopBackButton)
        // Returns to the main screen.
        app.back(shop)
        // Reads the stored avatar after returning to the main screen.
        val avatar = UserData.getData(main)!!.info!!.avatar!!
        assertEquals("inbuilt" to "men.2", avatar.type to avatar.name)
        // The main screen's profile picture is loaded from that avatar's drawable resource.
        app.pumpUntil("the bought avatar's picture") { main.viewPlayerProfileAvatar.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.men_2 }
    }

    /**
     * Buys an avatar the player can't afford.
     */
    @Test
    fun avatarAboveTheGemBalanceOffersGems() {
        // Opens the avatars tab.
        openShopTab(R.id.shopAvatarsBlock, R.string.avatars)
        // Waits for the men group's eight cards.
        app.pumpUntil("the men avatars") { shop.findViewById<RecyclerView>(R.id.shopAvatarsRecyclerView).adapter!!.itemCount == 8 }
        // The gem balance before the attempt.
        val gems = balance(R.id.viewGemsCountTv)

        // Card 7 costs 70 gems, above the starting balance.
        tap(card(7).findViewById<View>(R.id.avatarRvBuyButton))
        // Waits for the confirmation.
        app.pumpUntil("the confirmation") { shown(R.id.areYouSureMainConstraint) }
        // Confirms the purchase.
        tap(R.id.areYouSureBuyButton)
        // The server refuses (not enough gems) and offers gem packs for the missing amount.
        app.pumpUntil("the out-of-gems offer") { shown(R.id.outOfMainConstraint) }
        // Its title names gems as the missing resource.
        assertEquals(shop.getString(R.string.out_of_gems), text(R.id.outOfMainTv))
        // The offer shows the shortfall. For example, 25 gems against a 70-gem card shows "45".
        assertEquals("${70 - gems}", text(R.id.outOfCountTv))
        // The refused purchase leaves the balance unchanged.
        assertEquals(gems, balance(R.id.viewGemsCountTv))
        // The card is still for sale.
        assertTrue(card(7).findViewById<View>(R.id.avatarRvBuyButton).isShown)
    }
}
