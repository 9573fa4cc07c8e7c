/*
 * Runs a spin-and-win mini game screen. A fixed list of rewards is built first and then handed to
 * both the spinner view and the prize list. Pulling the lever disables it, picks a random position
 * in that list and spins the spinner to it. When the spinner reports that its scrolling has
 * finished, the lever is enabled again, so each spin runs from one pull to the next completion.
 */
package com.cyvitia.solitaire.fragments.minigames

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.minigames.spinner.SpinAndWinReward
import com.cyvitia.solitaire.minigames.spinner.adapters.SpinnerPrizeListContentAdapter
import com.cyvitia.solitaire.minigames.spinner.views.SpinnerLeverView
import com.cyvitia.solitaire.minigames.spinner.views.SpinnerView

import kotlinx.android.synthetic.main.fragment_spin_and_win_mini_game.*

import java.util.Random

class SpinAndWinMiniGameFragment: Fragment() {
// ***************************************************** PROPERTIES ****************************************************
    private lateinit var rewardsList: MutableList<SpinAndWinReward>
// ***************************************************** OVERRIDES *****************************************************
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        container?.inflate(R.layout.fragment_spin_and_win_mini_game)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run first, because initViews and initPrizeList both read rewardsList.
        populateRewards()
        initViews()
        initPrizeList()
        initButtons()
        setListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
// ***************************************************** PRIVATE FUNCTIONALITY *****************************************
    private fun initViews() {
        spinAndWinPullTheLeverTv.apply { setSizeAndTypeFace(this, 0, 60, 1) }
        spinAndWinPrizeListTv.apply    { setSizeAndTypeFace(this, 0, 50, 1) }
        spinAndWinSpinTv.apply         { setSizeAndTypeFace(this, 0, 50, 1) }
        spinAndWinSpinCountTv.apply    { setSizeAndTypeFace(this, 0, 50, 1) }

        // The spinner gets the same rewardsList that initPrizeList hands to the adapter, so an
        // index chosen in spinSpinner names a position in this list.
        spinAndWinSpinnerView.apply { init(rewardsList) }
    }

    private fun initPrizeList() {
        spinAndWinPrizeListRecyclerView.apply {
            adapter = SpinnerPrizeListContentAdapter(rewardsList)
        }
        // Passing false lets the view's own onDraw run instead of being skipped.
        spinAndWinPrizeListRecyclerView.setWillNotDraw(false)
        spinAndWinPrizeListRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@SpinAndWinMiniGameFragment.activity, LinearLayoutManager.VERTICAL, false)
        }
    }

    private fun populateRewards() {
        // There are 21 entries: 17 of type CHIPS, 1 FREE_SPIN and 3 SCRATCH. Amounts are kept as
        // strings, and list order is the index order the spinner is told to land on.
        rewardsList = mutableListOf(
            SpinAndWinReward("50000", "CHIPS"),
            SpinAndWinReward("10000", "CHIPS"),
            SpinAndWinReward("7500", "CHIPS"),
            SpinAndWinReward("5000", "CHIPS"),
            SpinAndWinReward("2500", "CHIPS"),
            SpinAndWinReward("1000", "CHIPS"),
            SpinAndWinReward("500", "CHIPS"),
            SpinAndWinReward("450", "CHIPS"),
            SpinAndWinReward("300", "CHIPS"),
            SpinAndWinReward("250", "CHIPS"),
            SpinAndWinReward("150", "CHIPS"),
            SpinAndWinReward("125", "CHIPS"),
            SpinAndWinReward("100", "CHIPS"),
            SpinAndWinReward("75", "CHIPS"),
            SpinAndWinReward("50", "CHIPS"),
            SpinAndWinReward("25", "CHIPS"),
            SpinAndWinReward("1", "CHIPS"),
            SpinAndWinReward("Free Spin", "FREE_SPIN"),
            SpinAndWinReward("10", "SCRATCH"),
            SpinAndWinReward("5", "SCRATCH"),
            SpinAndWinReward("1", "SCRATCH")
        )
    }

    private fun initButtons() {
        val button = spinAndWinGetMoreSpinsButton
        button.setOnClickAndScalingTouchListener {}
        spinAndWinGetMoreSpinsButtonTv.apply { setSizeAndTypeFace(this, 1, 48, 1) }
        spinAndWinGetMoreSpinsButtonTv.setLineSpacing(0.8f, 0.8f)
    }

    private fun setListeners() {
        // A lever pull is the only path shown that starts a spin.
        spinAndWinLeverBallView.apply { setOnLeverPulledListener(object: SpinnerLeverView.OnLeverPulledListener{
            override fun onLeverPulled() {
                spinSpinner()
            }
        }) }

        // This enable() pairs with the disable() in spinSpinner, so the lever only comes back once
        // the spin scroll has finished.
        spinAndWinSpinnerView.apply { setOnSpinScrollingCompletedListener(object: SpinnerView.OnSpinScrollingCompletedListener{
            override fun onSpinScrollingCompleted() {
                spinAndWinLeverBallView.enable()
            }
        }) }
    }

    private fun spinSpinner() {
        spinAndWinLeverBallView.disable()
        // get a random reward
        val rand = Random()
        // nextInt(size) returns a value from 0 to size - 1 with equal chances. With 21 rewards
        // that is 0 to 20, each with probability 1/21, so the 50000 chip entry is as likely as the
        // 1 chip entry.
        val rewardIndex: Int = rand.nextInt(rewardsList.size)
        spinAndWinSpinnerView.spin(rewardIndex)
    }
}
