/*
 * Runs a selling screen's purchase cycle. buy hands a sku to IabHelper, the finished purchase is
 * stored in Realm and sent over the socket, and onServerPurchase removes it once validated,
 * applies the new balance and chains the next stored purchase. onRefill applies balance changes
 * the same way. setData, hideOfferDialogs and startPurchaseShakeAnimation are hooks for
 * subclasses, and the free-chips timer is owned here and cancelled in onDestroy.
 */
package com.cyvitia.solitaire.activity.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.animation.Animation
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.billing.IabHelper
import com.cyvitia.solitaire.billing.InAppType
import com.cyvitia.solitaire.billing.Purchase
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.Message
import com.cyvitia.solitaire.socket.bean.general.Player
import com.cyvitia.solitaire.socket.bean.general.PurchaseData
import com.cyvitia.solitaire.socket.helpers.MessageHelper
import io.realm.Sort
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Screens that sell: store purchases through IabHelper, their validation on the server, the
 * Refill reply, and the free-chips countdown.
 */
@SuppressLint("Registered")
open class BaseShopActivity : BaseAdsActivity() {

    companion object {
        /**
         * Request code handed to launchPurchaseFlow; IabHelper answers only a result that carries
         * this same code.
         */
        const val RC_REQUEST = 10001
    }

    var purchaseShake: Animation? = null
    lateinit var weeklyCompetitionCountDownTv: TextView

    private lateinit var iabHelper: IabHelper
    private var freeChipsCountDown: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iabHelper = IabHelper(this)
        // The setup result is only logged; when billing is unsupported, every later buy reaches
        // the purchase listener as a failure.
        iabHelper.startSetup { Timber.d("billing setup -> $it") }
    }

    override fun onDestroy() {
        // Cancelled first so that no tick writes to the text view after the screen is gone.
        freeChipsCountDown?.cancel()
        super.onDestroy()
    }

    fun buy(sku: String?) {
        // A null sku does nothing, and the purchase listener is not called.
        if (sku == null) return
        iabHelper.launchPurchaseFlow(this, sku, RC_REQUEST, purchaseFinishedListener,
                UserData.getUserId(this))
    }

    /**
     * A store purchase is kept in Realm until the server has validated it, so one interrupted on
     * the way is sent again on the next validation.
     */
    private val purchaseFinishedListener = IabHelper.OnIabPurchaseFinishedListener { result, purchase ->
        if (result.isFailure || purchase == null) {
            Timber.d("purchase failed -> $result")
        } else {
            purchase.userId = UserData.getData(this)?.info?.id
            purchase.type = InAppType.getType(purchase.sku, this)
            realm.executeTransaction { it.insertOrUpdate(purchase) }
            validateInAppOnServer()
        }
    }

    /**
     * Sends the newest stored purchase of this user, as SocketPresenter.validateInAppOnServer
     * does for the presenters; retried every 300 ms until the socket is connected.
     */
    private fun validateInAppOnServer() {
        val userId = UserData.getData(this)?.info?.id
        // Only the newest purchase, the one with the highest purchaseTime, is sent; older ones
        // follow one per server reply from onServerPurchase. With none stored, nothing is sent.
        val purchase = realm.where(Purchase::class.java).equalTo("userId", userId)
                .sort("purchaseTime", Sort.DESCENDING).findFirst() ?: return
        if (socketConnection.isConnected()) {
            // disableHtmlEscaping keeps characters such as = and < literal instead of Gson's
            // default unicode escapes.
            val message = GsonBuilder().disableHtmlEscaping().create()
                    .toJson(MessageHelper.getPurchaseMessage(purchase))
            Timber.d("Purchase message->$message")
            socketConnection.sendMessage(message)
        } else {
            handlerUi.postDelayed({ validateInAppOnServer() }, 300)
        }
    }

    /**
     * The validated purchase is removed from Realm (unless the server reports an error), the
     * player's new balance is applied and the bought item's counter shakes.
     */
    open fun onServerPurchase(message: Message) {
        val data = gson.fromJson(message.data, PurchaseData::class.java)
        var purchase: Purchase? = null
        // With an error status nothing is deleted, so the purchase stays stored and no shake runs,
        // but the player data that came with it is still applied.
        if (data.info?.status != Purchase.STATUS_ERROR) {
            purchase = realm.where(Purchase::class.java).equalTo("token", data.info?.token).findFirst()
            if (purchase != null) {
                // The sku is read before deleteFromRealm because a deleted managed object can no
                // longer be read; the shake gets an unmanaged copy holding that sku.
                val sku = purchase.sku
                realm.executeTransaction { purchase?.deleteFromRealm() }
                purchase = Purchase().apply { this.sku = sku }
                // A purchase still stored is validated next, one second later; when none is left,
                // requestFilteredGetInfo is sent with "inapp,offerInapp".
                if (realm.where(Purchase::class.java).findAll().size > 0) {
                    handlerUi.postDelayed({ validateInAppOnServer() }, 1000)
                } else {
                    requestFilteredGetInfo("inapp,offerInapp")
                }
            }
        }
        data.player?.let { UserData.updateUserData(it, this, realm) }
        hideOfferDialogs()
        if (purchase != null) startPurchaseShakeAnimation(purchase, false)
        setData()
    }

    open fun onRefill(message: Message) {
        // A missing player key leaves player null, so only setData runs. The JSON is parsed on the
        // calling thread; only the Realm write and the redraw are posted.
        val player = message.data?.get("player")?.let { gson.fromJson(it, Player::class.java) }
        handlerUi.post {
            player?.let { UserData.updateUserData(it, this, realm) }
            setData()
        }
    }

    open fun startPurchaseShakeAnimation(purchase: Purchase?, refill: Boolean) {}

    open fun hideOfferDialogs() {}

    /**
     * Counts down to the next free chips; at zero the button text becomes "get now", which is
     * what the free-chips click checks for.
     */
    open fun initFreeChipsCountDown(timeDiff: Long) {
        freeChipsCountDown?.cancel()
        // timeDiff is in milliseconds; zero or a negative value shows get_now at once and starts
        // no timer.
        if (timeDiff <= 0) {
            freeChipsCountDownTv.text = getString(R.string.get_now)
            return
        }
        val formatter = SimpleDateFormat("HH:mm:ss")
        // UTC, so a duration formats as clock time with no zone offset: 5,400,000 ms shows
        // 01:30:00.
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        freeChipsCountDown = object : CountDownTimer(timeDiff, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                freeChipsCountDownTv.text = formatter.format(millisUntilFinished)
            }

            override fun onFinish() {
                freeChipsCountDownTv.text = getString(R.string.get_now)
            }
        }.start()
    }
}
