/*
 * Shows the tournament board layout; its only action is the back button.
 */
package com.cyvitia.solitaire.activity

import android.os.Bundle
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseActivity
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import kotlinx.android.synthetic.main.activity_tournament_board.*

/**
 * The board of the tournament chosen on TournamentsActivity. It starts no game: the code has no
 * request for a tournament game, so the online classic game would open without one.
 */
class TournamentBoardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tournament_board)
        // Back only finishes and starts nothing, so the activity below in the task comes back;
        // unlike the other screens, no fade transition is set.
        tournamentBoardBackButton.setOnClickAndScalingTouchListener { finish() }
    }
}
