/*
 * Listens to the stored get_info_inapps preference and, on each emission, redraws the energy
 * purchase widgets from the in-app data held by UserData. The views are filled from UserData, not
 * from the emitted string. The first energy entry decides whether the animated free-refill hand
 * shows, and the first three entries fill the three price labels. Updates stop once unSubscribe is
 * called.
 */
package com.cyvitia.solitaire.rx.subscriptions

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.isVisible
import com.cyvitia.solitaire.extensions.setPrice
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.util.SharedPreferencesUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class GetInfoEnergySubscription(
    private val context: Context,
    private val fillButton: ConstraintLayout,
    private val fillButtonCountTv: TextView,
    private val buyUnlimitedButtonCountTv: TextView,
    private val buyUpgradeButtonCountTv: TextView,
    private val freeRefillHand: ImageView) {

    /**
     * Holds only the most recent subscription: calling subscribe twice overwrites it, so
     * unSubscribe then disposes only the later one.
     */
    private var subscription: Disposable? = null

    fun subscribe() {
        subscription = SharedPreferencesUtil
            .getInstance(context)
            .rxSharedPreferencesUtil
            .getString("get_info_inapps")
            .asObservable()
            .subscribe(object : Consumer<String> {
                override fun accept(s: String) {
                    refreshEnergyViews(s)
                }
            })
    }

    fun unSubscribe() {
        // Does nothing if subscribe was never called.
        subscription?.dispose()
    }

    private fun refreshEnergyViews(s: String) {

        // If UserData has no parsed in-app data, every view keeps its previous state.
        UserData.getGetInfoInAppsData(context)?.let { getInfoInAppsData ->

            val handAnimation = AnimationDrawable()
            // Entries 0, 1 and 2 are read as the fill, unlimited and upgrade offers. For example,
            // a fill price of 0 with the fill button visible starts the hand, while a price of 5
            // hides it and shows 5.
            val fillEnergyButtonCount = getInfoInAppsData.energy?.get(0)?.price?.toInt()

            // The hand is shown when the refill is free (or has no price) and the fill button is visible
            if ((fillEnergyButtonCount == null || fillEnergyButtonCount == 0) && fillButton.isVisible()) {
                handAnimation.addFrame(ContextCompat.getDrawable(context, R.drawable.tutorial_hand_with_shadow) as Drawable, 700)
                handAnimation.addFrame(ContextCompat.getDrawable(context, R.drawable.tutorial_hand_no_shadow) as Drawable, 1200)
                freeRefillHand.visible()
                freeRefillHand.setImageDrawable(handAnimation)
                // Loops the two frames, 700 ms and 1200 ms, and is started only after being set on
                // the view.
                handAnimation.isOneShot = false
                handAnimation.start()
            } else {
                handAnimation.stop()
                freeRefillHand.gone()
            }

            this.fillButtonCountTv.text = fillEnergyButtonCount.toString()
            this.buyUnlimitedButtonCountTv.setPrice(getInfoInAppsData.energy?.get(1)?.price)
            this.buyUpgradeButtonCountTv.setPrice(getInfoInAppsData.energy?.get(2)?.price)
        }
    }
}
