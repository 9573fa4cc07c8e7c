/*
 * Shows the list of friends who have requestGift set, or an empty label with an invite button when
 * there are none. The matching Friend rows are counted at construction and on each adapter change,
 * insert or remove. The resulting visibilities are posted to the main looper.
 */
package com.cyvitia.solitaire.adapters.observers

import android.os.Handler
import android.os.Looper
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.cyvitia.solitaire.realm.Friend

import io.realm.Realm

class RequestChipsEmptyObserver(
    private val recyclerView: RecyclerView,
    private val emptyView: TextView?,
    private val requestButton: ConstraintLayout?,
    private var inviteButton: ConstraintLayout?,
    private val realm: Realm
) : RecyclerView.AdapterDataObserver() {

    init {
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
        val friendQeury = realm.where(Friend::class.java)
        friendQeury.equalTo("requestGift", true)
        // count() returns a Long, so the comparison is against 0L.
        val isEmpty = friendQeury.count() == 0L

        // A new main-looper Handler per call lets this run from any thread; the views change only
        // when the posted block runs, after this method returns.
        Handler(Looper.getMainLooper()).post {
            emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
            inviteButton?.visibility = if (isEmpty) View.VISIBLE else View.GONE
            // The request and invite buttons are opposites, so exactly one of them shows;
            // null-safe calls skip any view that was passed as null.
            requestButton?.visibility = if (isEmpty) View.GONE else View.VISIBLE
            recyclerView.visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
        }
    }
}
