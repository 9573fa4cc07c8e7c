package com.cyvitia.solitaire.activity

import android.content.Intent
import android.os.Bundle
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.base.BaseActivity
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import kotlinx.android.synthetic.main.activity_tournament_board.*

/**
 * The board of the tournament chosen on TournamentsActivity; its play button opens the online
 * classic game, the one-player game of the tournaments.
 */
class TournamentBoardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tournament_board)
        tournamentBoardBackButton.setOnClickAndScalingTouchListener { finish() }
        tournamentBoardPlayButton.setOnClickAndScalingTouchListener {
            startActivity(Intent(this, SolitaireClassicOnlineActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            finish()
        }
    }
}
