/*
 * Shows either a friends-league table (three header labels plus the list) or an empty-state label.
 * The choice comes from the stored FriendsLeaguePlayer row count, not from the adapter's items.
 * Realm and a UI handler are injected from the application component during init. Each adapter
 * change, insert or remove then recounts the rows and posts the view update to that handler.
 */
package com.cyvitia.solitaire.adapters.observers

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.cyvitia.solitaire.application.SolitaireApplication
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.realm.FriendsLeaguePlayer

import io.realm.Realm

import javax.inject.Inject

class FriendsLeagueEmptyObserver(
    private val recyclerView: RecyclerView,
    private val emptyTextView: TextView,
    private val nameTextView: TextView,
    private val rankTextView: TextView,
    private val wwTextView: TextView,
    context: Context
) : RecyclerView.AdapterDataObserver() {

    @Inject lateinit var realm: Realm
    @Inject lateinit var handlerUi: Handler

    /**
     * Injection has to come before updateVisibility, which reads the lateinit fields and would
     * throw if they were unset; the cast requires the application to be a SolitaireApplication.
     */
    init {
        (context.applicationContext as SolitaireApplication).component.inject(this)

        updateVisibility()
    }

    override fun onChanged() {
        updateVisibility()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        updateVisibility()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        updateVisibility()
    }

    private fun updateVisibility() {
        val query = realm.where(FriendsLeaguePlayer::class.java)

        // The count runs on the calling thread; only the captured boolean is used inside the
        // posted block.
        val isEmpty = query.count() == 0L
        handlerUi.post {
            if (isEmpty) {
                emptyTextView.visible()

                // The headers become invisible rather than gone, so their layout space is kept
                // while the empty label shows.
                nameTextView.invisible()
                rankTextView.invisible()
                wwTextView.invisible()
                recyclerView.invisible()
            } else {
                emptyTextView.gone()

                nameTextView.visible()
                rankTextView.visible()
                wwTextView.visible()
                recyclerView.visible()
            }
        }
    }
}
