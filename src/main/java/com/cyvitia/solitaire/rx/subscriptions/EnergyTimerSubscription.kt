/*
 * Keeps an energy panel in step with stored user data by watching the preference for the signed-in
 * user's data. On each emission it re-reads the balance, restarts a single countdown and toggles
 * the fill, upgrade and unlimited buttons. Views are optional: setViews attaches them and restarts
 * the subscription, and clearViews detaches them. The isViews flag gates every view write, so the
 * stream and the timer can keep running without a screen. When a countdown ends, the hosting
 * BaseSocketActivity is asked to request stats, and unSubscribe stops both the stream and the
 * timer.
 */
package com.cyvitia.solitaire.rx.subscriptions

import android.content.Context
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseSocketActivity
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.getData
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.isNetworkConnected
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.signin.response.Data
import com.cyvitia.solitaire.util.SharedPreferencesUtil
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.TimeZone

class EnergyTimerSubscription(private val context: Context) {
    private var disposable: Disposable? = null
    private var energyCountDownTv: TextView? = null
    private var fullEnergyIv: ImageView? = null
    private var fillButton: ConstraintLayout? = null
    private var fullButton: ConstraintLayout? = null
    private var freeRefillHand: ImageView? = null
    private var upgradeButton: ConstraintLayout? = null
    private var upgradedButton: ConstraintLayout? = null
    private var upgradeEnergyIv: ImageView? = null
    private var unlimitedButton: ConstraintLayout? = null
    private var buyUnlimitedButton: ConstraintLayout? = null
    private var unlimitedEnergyIv: ImageView? = null
    private var energyCountDown: CountDownTimer? = null
    /**
     * Set only by setViews and cleared by clearViews; every view write checks it, so callbacks
     * skip the views while none are attached.
     */
    private var isViews = false

    fun subscribe() {
        // The auth type picks the preference key: exactly "Facebook" uses the Facebook key, and
        // any other value falls back to the guest key.
        val authType = UserData.getAuthType(context)
        val key = when (authType) {
            "Facebook" -> "user_data_facebook"
            else -> "user_data_guest"
        }

        disposable = SharedPreferencesUtil.getInstance(context)
            .rxSharedPreferencesUtil
            .getString(key)
            .asObservable()
            .subscribe(object : Consumer<String> {
                override fun accept(value: String) {
                    updateEnergy(value)
                }

                // Each emission recomputes state from context.getData() rather than from the
                // emitted string; when there is no user data, nothing changes.
                private fun updateEnergy(value: String) {
                    val userData: Data? = context.getData()
                    if (userData != null) {
                        val cur: Int? = userData.info?.balance?.energy?.cur
                        val next: Long? = userData.info?.balance?.energy?.next
                        val delay: Long? = userData.info?.balance?.energy?.delay
                        // The old timer is cancelled first because startEnergyTimer overwrites
                        // energyCountDown, and an uncancelled timer would keep ticking into the
                        // same text view.
                        energyCountDown?.cancel()
                        startEnergyTimer(next, delay, cur)
                        val max: Int? = userData.info?.balance?.energy?.max
                        if (isViews) {
                            if (max != null) {
                                // A max of 10 or more shows the upgraded state and disables the
                                // upgrade icon; below 10 the upgrade button is offered. A null max
                                // leaves these buttons as they were.
                                if (max >= 10) {
                                    upgradeButton?.gone()
                                    upgradedButton?.visible()
                                    upgradeEnergyIv?.disable()
                                } else {
                                    upgradeButton?.visible()
                                    upgradedButton?.gone()
                                    upgradeEnergyIv?.enable()
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Chooses one of three states in order. A non-null delay counts down with the
     * unlimited_ends_in label; otherwise a non-null next counts down to the next energy bar;
     * otherwise energy is shown as full and no timer starts. cur is read only in the next branch.
     */
    private fun startEnergyTimer(next: Long?, delay: Long?, cur: Int?) {
        if (delay != null) {
            val timeOffset = UserData.getTimeOffset(context)
            // Server end time shifted by the time offset, minus the device's current time
            val endsTime: Long = delay + timeOffset
            val currentTime: Long = System.currentTimeMillis()
            // Example: delay 1,000,000, offset 5,000 and now 900,000 give a distance of 105,000
            // ms, shown as 00h:01m:45s. A distance of zero or less makes CountDownTimer call
            // onFinish as soon as it starts.
            val distance: Long = endsTime - currentTime

            val dateFormatter = SimpleDateFormat("HH'h':mm'm':ss's'")
            // UTC stops the formatter from adding the device's zone offset, so the millisecond
            // count reads as a plain duration.
            dateFormatter.timeZone = TimeZone.getTimeZone("UTC")

            energyCountDown = object : CountDownTimer(distance, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val currentDurationString: String =
                        dateFormatter.format(millisUntilFinished)
                    val finalString =
                        "${context.getString(R.string.unlimited_ends_in)} $currentDurationString"
                    if (isViews) {
                        energyCountDownTv?.text = finalString
                    }
                }

                override fun onFinish() {
                    if (isViews) {
                        energyCountDownTv?.text = "${context.getString(R.string.updating_energy)}"
                    }
                    // The cast requires the context to be a BaseSocketActivity; any other Context
                    // throws ClassCastException here.
                    val activity = context as BaseSocketActivity
                    // Stats are requested only when a network is connected and the user is marked
                    // online; otherwise the label says energy cannot update.
                    if (context.isNetworkConnected() && UserData.isOnline(context)) {
                        activity.requestStats()
                    } else {
                        if (isViews) {
                            energyCountDownTv?.text =
                                "${context.getString(R.string.no_internet_to_update_energy)}"
                        }
                    }
                }
            }
            energyCountDown?.start()

            // While this countdown runs, the fill and buy-unlimited buttons are hidden, and their
            // counterparts are shown with disabled icons.
            if (isViews) {
                fillButton?.gone()
                fullButton?.visible()
                fullEnergyIv?.disable()

                buyUnlimitedButton?.gone()
                unlimitedButton?.visible()
                unlimitedEnergyIv?.disable()
            }
        } else if (next != null) {
            if (isViews) {
                buyUnlimitedButton?.visible()
                unlimitedButton?.gone()
                unlimitedEnergyIv?.enable()
            }

            if (cur != null) {
                if (isViews) {
                    // A cur above 0 shows the full button and hides the refill hand; a cur of 0 or
                    // below offers the fill button. A null cur leaves these buttons unchanged.
                    if (cur > 0) {
                        fillButton?.gone()
                        fullButton?.visible()
                        fullEnergyIv?.disable()

                        if (freeRefillHand?.visibility == View.VISIBLE) {
                            freeRefillHand?.gone()
                        }
                    } else {
                        fillButton?.visible()
                        fullButton?.gone()
                        fullEnergyIv?.enable()
                    }
                }
            }

            val timeOffset = UserData.getTimeOffset(context)
            // Server end time shifted by the time offset, minus the device's current time
            val endsTime: Long = next + timeOffset
            val currentTime: Long = System.currentTimeMillis()
            val distance: Long = endsTime - currentTime

            // Only minutes and seconds are formatted here; for example, 754,000 ms shows as
            // 12m:34s.
            val dateFormatter = SimpleDateFormat("mm'm':ss's'")
            dateFormatter.timeZone = TimeZone.getTimeZone("UTC")

            energyCountDown = object : CountDownTimer(distance, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val currentDurationString: String =
                        dateFormatter.format(millisUntilFinished)
                    val finalString =
                        "${context.getString(R.string.next_energy_bar)} $currentDurationString"
                    if (isViews) {
                        energyCountDownTv?.text = finalString
                    }
                }

                override fun onFinish() {
                    if (isViews) {
                        energyCountDownTv?.text = "${context.getString(R.string.updating_energy)}"
                    }
                    val activity: BaseSocketActivity = context as BaseSocketActivity
                    if (context.isNetworkConnected() && UserData.isOnline(context)) {
                        activity.requestStats()
                    } else {
                        if (isViews) {
                            energyCountDownTv?.text =
                                "${context.getString(R.string.no_internet_to_update_energy)}"
                        }
                    }
                }

            }
            energyCountDown?.start()
        } else {
            // With neither delay nor next there is nothing to count down, so only the label and
            // the buttons are set.
            if (isViews) {
                energyCountDownTv?.text = "${context.getString(R.string.energy_is_full)}"
                fillButton?.gone()
                fullButton?.visible()
                fullEnergyIv?.disable()

                if (freeRefillHand?.visibility == View.VISIBLE) {
                    freeRefillHand?.gone()
                }
            }
        }
    }

    /**
     * Both calls tolerate null fields, so this works before any subscribe and when called more
     * than once.
     */
    fun unSubscribe() {
        disposable?.dispose()
        energyCountDown?.cancel()
    }

    fun setViews(
        energyCountDownTv: TextView,
        fullEnergyIv: ImageView,
        fillButton: ConstraintLayout,
        fullButton: ConstraintLayout,
        freeRefillHand: ImageView,

        upgradeButton: ConstraintLayout,
        upgradedButton: ConstraintLayout,
        upgradeEnergyIv: ImageView,

        buyUnlimitedButton: ConstraintLayout,
        unlimitedButton: ConstraintLayout,
        unlimitedEnergyIv: ImageView
    ) {
        this.energyCountDownTv = energyCountDownTv
        this.fullEnergyIv = fullEnergyIv
        this.fillButton = fillButton
        this.fullButton = fullButton
        this.freeRefillHand = freeRefillHand

        this.upgradeButton = upgradeButton
        this.upgradedButton = upgradedButton
        this.upgradeEnergyIv = upgradeEnergyIv

        this.unlimitedButton = unlimitedButton
        this.buyUnlimitedButton = buyUnlimitedButton
        this.unlimitedEnergyIv = unlimitedEnergyIv

        this.isViews = true
        // Restarting, instead of only assigning fields, replaces any earlier subscription and
        // timer, so one stream and one countdown drive the new views.
        unSubscribe()
        subscribe()
    }

    fun clearViews() {
        // The flag is cleared first so tick and emission callbacks stop writing to the old views;
        // the subscription and timer keep running until unSubscribe.
        this.isViews = false
        this.energyCountDownTv = null
        this.fullEnergyIv = null
        this.fullButton = null
        this.fillButton = null

        this.upgradeButton = null
        this.upgradedButton = null
        this.upgradeEnergyIv = null

        this.unlimitedButton = null
        this.buyUnlimitedButton = null
        this.unlimitedEnergyIv = null
    }
}
