/*
 * Toggles a player-search screen between its results list and an empty-state label. It checks the
 * held players list at construction and on each change, insert or remove notification from the
 * adapter it is registered with. Exactly one of the two views is shown.
 */
package com.cyvitia.solitaire.adapters.observers

import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.socket.bean.friends.response.SearchPlayerData

import java.util.ArrayList

class FindNewFriendsEmptyObserver(
    private val players: ArrayList<SearchPlayerData>,
    private val recyclerView: RecyclerView,
    private val emptyView: TextView
) : RecyclerView.AdapterDataObserver() {

    /**
     * Sets the state right away, so the views are correct before any adapter notification arrives.
     */
    init {
        updateEmptyState()
    }

    override fun onChanged() {
        updateEmptyState()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        updateEmptyState()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        updateEmptyState()
    }

    private fun updateEmptyState() {
        if (players.size > 0) {
            recyclerView.visible()
            emptyView.gone()
        } else {
            // The list is made invisible rather than gone, so it keeps its layout space while the
            // label shows.
            recyclerView.invisible()
            emptyView.visible()
        }
    }
}
