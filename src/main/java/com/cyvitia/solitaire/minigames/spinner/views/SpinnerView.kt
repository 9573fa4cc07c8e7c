/*
 * Compound view that inflates the spinner layout into itself and passes init and spin straight to
 * its SpinnerRewardsView child, found by id. At construction it registers a listener on that child
 * that relays completion to whatever listener is set here; if none is set, the event is dropped.
 */
package com.cyvitia.solitaire.minigames.spinner.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.minigames.spinner.SpinAndWinReward

class SpinnerView : ConstraintLayout {

    private var onSpinScrollingCompletedListener: OnSpinScrollingCompletedListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }


    fun setOnSpinScrollingCompletedListener(listener: OnSpinScrollingCompletedListener) {
        onSpinScrollingCompletedListener = listener
    }

    fun init(rewardsList: List<SpinAndWinReward>) {
        findViewById<SpinnerRewardsView>(R.id.spinnerRewards)
            .init(rewardsList)
    }

    fun spin(segment: Int) {
        findViewById<SpinnerRewardsView>(R.id.spinnerRewards)
            .spin(segment)
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_spinner, this, true)

        // The relay reads onSpinScrollingCompletedListener at call time, so a listener set after
        // construction still receives completions.
        findViewById<SpinnerRewardsView>(R.id.spinnerRewards)
            .setOnSpinScrollingCompletedListener(object : OnSpinScrollingCompletedListener {
                override fun onSpinScrollingCompleted() {
                    onSpinScrollingCompletedListener?.onSpinScrollingCompleted()
                }
            })
    }


    /**
     * Called once a spin's scroll and blink have both finished.
     */
    interface OnSpinScrollingCompletedListener {
        fun onSpinScrollingCompleted()
    }
}
