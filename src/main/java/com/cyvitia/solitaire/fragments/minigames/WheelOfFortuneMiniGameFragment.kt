/*
 * Runs a wheel-of-fortune mini game screen. After the layout is inflated, initUi gives the wheel
 * 20 pieces, a tap listener that spins it and a completion listener, then fills a vertical prize
 * list and styles three text views. When a spin completes, the wheel calls back into animateArrow,
 * which toggles the arrow image between active and default drawables. The arrow's current state is
 * kept as a Boolean view tag so each update can read what the previous one set.
 */
package com.cyvitia.solitaire.fragments.minigames

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Fragment
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.minigames.wheel.RewardType
import com.cyvitia.solitaire.minigames.wheel.WheelOfFortuneView
import com.cyvitia.solitaire.minigames.wheel.WheelPrizeListAdapter
import com.cyvitia.solitaire.minigames.wheel.WheelReward
import kotlinx.android.synthetic.main.fragment_wheel_of_fortune_mini_game.*
import java.util.ArrayList
import java.util.Random

class WheelOfFortuneMiniGameFragment : Fragment() {

    companion object {
        /**
         * With 150 ms steps, three cycles give six steps of 900 ms in total.
         */
        private const val blinkCycles = 3
        private const val blinkStepDuration = 150L

        private fun getBlinkCycles() : Int {
            return blinkCycles
        }

        private fun getBlinkStepDuration() : Long {
            return blinkStepDuration
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If there is no container, the fragment returns no view.
        return container?.inflate(R.layout.fragment_wheel_of_fortune_mini_game)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs here rather than in onCreateView because the synthetic view references
        // resolve only once the view exists.
        initUi()
    }

    private fun initUi() {
        wofWheel.setOnClickListener {
            val r = Random()

            // nextInt(19) gives an index from 0 to 18 inclusive.
            wofWheel.spinWheel(r.nextInt(19))
        }

        //tell the wheel how many pieces the wheel consists of
        wofWheel.init(20)

        // The wheel's completion callback is the only trigger for the arrow blink.
        wofWheel.setOnWheelSpinCompletedListener(object : WheelOfFortuneView.OnWheelSpinCompletedListener {
            override fun onWheelSpinCompleted() {
                animateArrow()
            }
        })

        setupRewards()

        wofGetMoreSpinsConst.setOnClickAndScalingTouchListener({
        })

        wofGetMoreSpinsTv.setSizeAndTypeFace(0, 37, Typeface.BOLD)
        wofTicketsCounterTv.setSizeAndTypeFace(0, 41, Typeface.BOLD)
        wofSpinsTv.setSizeAndTypeFace(0, 53, Typeface.BOLD)
    }

    private fun setupRewards() {
        val r1 = WheelReward(10000, 0, RewardType.COINS, true)
        val r2 = WheelReward(2000, 1, RewardType.GEMS, false)
        val r3 = WheelReward(3000, 2, RewardType.WHEEL_OF_FORTUNE_TICKETS, false)
        val r4 = WheelReward(400, 3, RewardType.COINS, false)
        val r5 = WheelReward(5000, 4, RewardType.GEMS, false)

        // Rewards are added in the order r1 to r5, and this list is passed to the adapter as it
        // is.
        val rewards = ArrayList<WheelReward>()
        rewards.add(r1)
        rewards.add(r2)
        rewards.add(r3)
        rewards.add(r4)
        rewards.add(r5)

        val adapter = WheelPrizeListAdapter(rewards)
        wofRewardsRecyclerView.adapter = adapter
        // Clearing the will-not-draw flag lets the RecyclerView's own draw pass run.
        wofRewardsRecyclerView.setWillNotDraw(false)
        wofRewardsRecyclerView.layoutManager = LinearLayoutManager(wofRewardsRecyclerView.context, LinearLayoutManager.VERTICAL, false)
    }

    private fun animateArrow() {
        val cycles = getBlinkCycles()
        // 3 cycles × 2 × 150 ms gives 900 ms.
        val animDuration = (cycles * 2) * getBlinkStepDuration()
        // The animator counts from 1 to 6, one on/off pair per cycle.
        var animator = ValueAnimator.ofInt(1, cycles * 2)
        animator.interpolator = LinearInterpolator()
        animator.duration = animDuration.toLong()
        // The blink starts 150 ms after the spin completes, so it ends about 1050 ms after.
        animator.startDelay = getBlinkStepDuration()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                val value = valueAnimator.animatedValue as Int
                // Odd values mean active. The run ends on 6, which is even, so the arrow rests on
                // the default drawable.
                val isEnabled = value % 2 == 1

                when (val currentState = wofArrow.getTag(R.id.view_tag_wheelOfFortuneArrowActive)) {
                    is Boolean -> {
                        if (currentState) {

                        } else {

                        }
                    }
                    else -> {}
                }

                // The tag is written before the image is changed so that the next update reads
                // this step's state.
                wofArrow.setTag(R.id.view_tag_wheelOfFortuneArrowActive, isEnabled)
                wofArrow.setImageResource(if (isEnabled) R.drawable.wheel_of_fortune_wheel_arrow_active else R.drawable.wheel_of_fortune_wheel_arrow_default)
            }
        })

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
            }
        })

        animator.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
