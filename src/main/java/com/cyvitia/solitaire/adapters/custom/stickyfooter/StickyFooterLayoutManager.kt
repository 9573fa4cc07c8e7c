/*
 * A linear layout manager for a league table that shows a separate footer view while the signed-in
 * player's row is not fully on screen. After each layout pass it looks up the player flagged
 * isPlayer in the Realm table chosen by leagueType. It stores that player's pos as the footer
 * trigger and fills the WeeklyFooterView. Each vertical scroll then re-checks the footer's
 * visibility against the stored pos. The Realm instance must stay open while layouts run.
 */
package com.cyvitia.solitaire.adapters.custom.stickyfooter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.isVisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.realm.CountryLeaguePlayer
import com.cyvitia.solitaire.realm.FriendsLeaguePlayer
import com.cyvitia.solitaire.realm.MyLeaguePlayer
import com.cyvitia.solitaire.realm.WorldLeaguePlayer
import com.cyvitia.solitaire.views.WeeklyFooterView

import io.realm.Realm

import timber.log.Timber

class StickyFooterLayoutManager(context: Context?,
                                orientation: Int,
                                reverseLayout: Boolean,
                                private val footerView: View,
                                private val realm: Realm,
                                private val weeklyFooterView: WeeklyFooterView,
                                private val leagueType: String) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Holds the player's pos from the last layout; pos - 1 is compared with adapter indexes. While
     * it is 0, the test becomes last < -1. That never holds, because the index is at least
     * NO_POSITION (-1), so the footer stays hidden.
     */
    private var footerItemPosition = 0

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Visibility is checked after super has scrolled, so it reflects the new positions. With
        // pos 12, the row sits at index 11: a last fully visible index of 8 shows the footer, and
        // 11 or more hides it.
        val res = super.scrollVerticallyBy(dy, recycler, state)
        // Show or hide the sticky footer when the last view is attached or detached
        if (findLastCompletelyVisibleItemPosition() < footerItemPosition - 1) {
            footerView.visible()
        } else if (footerView.isVisible()) {
            footerView.gone()
        }
        return res
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)

        // Runs after every layout pass, adapter updates included, so the Realm query and the
        // footer binding repeat each time.
        bindLeagueFooter()
    }

    private fun updateFooterPosition(newPos: Int) {
        Timber.tag("Footer").d("onUpdate last=${findLastCompletelyVisibleItemPosition()} footerItem=$newPos}")
        footerItemPosition = newPos
        // Unlike the scroll path, this sets the visibility either way.
        if (findLastCompletelyVisibleItemPosition() < footerItemPosition - 1) {
            footerView.visible()
        } else {
            footerView.gone()
        }
    }

    private fun bindLeagueFooter() {
        // Any other leagueType matches no branch, so the stored position and the footer data stay
        // as they were.
        when (leagueType) {
            "myLeague" -> {
                /** FIND LOGGED IN USER'S POSITION IN LEAGUE */
                val mlPlayer = realm.where(MyLeaguePlayer::class.java)
                        .equalTo("isPlayer", true)
                        .findFirst()
                // If no player is flagged, the previous position is kept, but setData still
                // receives null for this league.
                if (mlPlayer != null) {
                    updateFooterPosition(mlPlayer.pos)
                }
                // Each branch passes its player in its own slot: myLeague second, friends third,
                // country fourth, world fifth. The other slots get null.
                weeklyFooterView.setData("myLeague", mlPlayer, null, null, null)
            }
            "friends" -> {
                /** FIND LOGGED IN USER'S POSITION IN LEAGUE */
                val flPlayer = realm.where(FriendsLeaguePlayer::class.java)
                        .equalTo("isPlayer", true)
                        .findFirst()
                if (flPlayer != null) {
                    updateFooterPosition(flPlayer.pos)
                }
                weeklyFooterView.setData("friends", null, flPlayer, null, null)
            }
            "world" -> {
                /** FIND LOGGED IN USER'S POSITION IN LEAGUE */
                val worlLeaguePlayer = realm.where(WorldLeaguePlayer::class.java)
                        .equalTo("isPlayer", true)
                        .findFirst()
                if (worlLeaguePlayer != null) {
                    updateFooterPosition(worlLeaguePlayer.pos)
                }
                weeklyFooterView.setData("world", null, null, null, worlLeaguePlayer)
            }
            "country" -> {
                /** FIND LOGGED IN USER'S POSITION IN LEAGUE */
                val countryPlayer = realm.where(CountryLeaguePlayer::class.java)
                        .equalTo("isPlayer", true)
                        .findFirst()
                if (countryPlayer != null) {
                    updateFooterPosition(countryPlayer.pos)
                }
                // Here leagueType is always "country", the same key this branch matched.
                weeklyFooterView.setData(leagueType, null, null, countryPlayer, null)
            }
        }
    }
}
