/*
 * Keeps the header views of a screen in step with the stored user data. The Builder collects
 * whichever views a screen has, and build copies them. subscribe watches the user-data preference
 * of the current sign-in type, and each emission makes updateViews reread the whole record and
 * fill every view it can. unSubscribe must be paired with subscribe to stop the updates.
 */
package com.cyvitia.solitaire.rx.subscriptions

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.adapters.CityContentAdapter
import com.cyvitia.solitaire.extensions.capitalizedName
import com.cyvitia.solitaire.extensions.setResource
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import com.cyvitia.solitaire.views.EnergyPlaceholderView
import com.cyvitia.solitaire.views.XpBarView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Mirrors the stored user data into the screen header: chips, gems, magic, energy, XP bar, level,
 * avatar and name, and the level that unlocks the city cards. Every view is optional; the stored
 * data is reread each time the user-data preference of the current sign-in type changes.
 */
class BalanceSubscription(builder: Builder) {

    /**
     * The views are copied once at construction, so changing the Builder after build has no effect
     * on this subscription.
     */
    private val activity = builder.activity
    private val chipsTv = builder.chipsTv
    private val gemsTv = builder.gemsTv
    private val magicTv = builder.magicTv
    private val energyView = builder.energyView
    private val xpBarView = builder.xpBarView
    private val lvlTv = builder.lvlTv
    private val playerAvatarIv = builder.playerAvatarIv
    private val playerNameTv = builder.playerNameTv
    private val cityContentAdapter = builder.cityContentAdapter

    private var disposable: Disposable? = null

    fun subscribe() {
        // Facebook users and guests keep their data under different preference keys.
        val key = when (UserData.getAuthType(activity)) {
            "Facebook" -> "user_data_facebook"
            else -> "user_data_guest"
        }
        // asObservable emits the current value first, so the views are filled as soon as subscribe
        // runs. The emitted string itself is ignored, because updateViews reads the data through
        // UserData. The results are observed on the main thread because they touch views.
        disposable = SharedPreferencesUtil.getInstance(activity).rxSharedPreferencesUtil.getString(key)
            .asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ -> updateViews() }
    }

    fun unSubscribe() {
        // Before any subscribe the field is null, and this call does nothing.
        disposable?.dispose()
    }

    private fun updateViews() {
        // Without stored data no view is touched, so the views keep whatever they showed before.
        val data = UserData.getData(activity) ?: return
        val balance = data.info?.balance
        balance?.chips?.let { chipsTv?.setResource(it) }
        balance?.gems?.let { gemsTv?.setResource(it) }
        balance?.magic?.let { magicTv?.setResource(it) }
        // Missing cur or max values are shown as 0.
        balance?.energy?.let { energy ->
            // A delay is the end of unlimited energy, so its presence means unlimited.
            energyView?.setEnergy(energy.cur ?: 0, energy.max ?: 0, energy.delay != null)
        }
        val rank = data.info?.stat?.rank
        // The bar needs both the goal and the current XP, so the bar is left as it is when either
        // one is missing.
        if (rank?.next != null && rank.xp != null) {
            xpBarView?.setGoalAndCurrentXp(rank.next!!.toDouble(), rank.xp!!.toDouble())
        }
        // The level also drives the city list. The adapter gets the new level and then a full
        // redraw, so cards that the level unlocks are refreshed.
        rank?.level?.let { level ->
            lvlTv?.text = level.toString()
            cityContentAdapter?.let {
                it.setCurrentLevel(level)
                it.notifyDataSetChanged()
            }
        }
        playerAvatarIv?.let { AvatarHelper.setAvatarDrawable(it, data.info?.avatar, activity) }
        // The name is shown through capitalizedName, never as it is stored.
        data.name?.let { playerNameTv?.text = it.capitalizedName() }
    }

    /**
     * Every view is optional. A screen sets only the views it has, and the rest stay null and are
     * skipped in updateViews.
     */
    class Builder(val activity: Activity) {
        var chipsTv: TextView? = null
        var gemsTv: TextView? = null
        var magicTv: TextView? = null
        var energyView: EnergyPlaceholderView? = null
        var xpBarView: XpBarView? = null
        var lvlTv: TextView? = null
        var playerAvatarIv: ImageView? = null
        var playerNameTv: TextView? = null
        var cityContentAdapter: CityContentAdapter? = null

        fun chipsTv(chipsTv: TextView?): Builder = apply { this.chipsTv = chipsTv }
        fun gemsTv(gemsTv: TextView?): Builder = apply { this.gemsTv = gemsTv }
        fun magicTv(magicTv: TextView?): Builder = apply { this.magicTv = magicTv }
        fun energyView(energyView: EnergyPlaceholderView?): Builder = apply { this.energyView = energyView }
        /**
         * These setters take non-null views, but the fields stay nullable, and a view that is
         * never set stays null.
         */
        fun xpBarView(xpBarView: XpBarView): Builder = apply { this.xpBarView = xpBarView }
        fun lvlTv(lvlTv: TextView): Builder = apply { this.lvlTv = lvlTv }
        fun playerAvatarIv(playerAvatarIv: ImageView): Builder = apply { this.playerAvatarIv = playerAvatarIv }
        fun playerNameTv(playerNameTv: TextView): Builder = apply { this.playerNameTv = playerNameTv }
        fun cityContentAdapter(cityContentAdapter: CityContentAdapter): Builder =
            apply { this.cityContentAdapter = cityContentAdapter }

        fun build(): BalanceSubscription = BalanceSubscription(this)
    }
}
