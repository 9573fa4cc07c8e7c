/*
 * Calls switchToInboxTab(0) on the gifts dialog whenever the stored gift count is zero. It checks
 * at construction and on each adapter change, insert or remove.
 */
package com.cyvitia.solitaire.adapters.observers

import android.content.Context
import android.support.v7.widget.RecyclerView

import com.cyvitia.solitaire.layout.dialogs.GiftsDialog
import com.cyvitia.solitaire.socket.UserData

class InboxEmptyObserver(
    private val context: Context,
    private val giftsDialog: GiftsDialog
) : RecyclerView.AdapterDataObserver() {

    init {
        updateInboxTab()
    }

    override fun onChanged() {
        updateInboxTab()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        updateInboxTab()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        updateInboxTab()
    }

    private fun updateInboxTab() {
        // The count comes from UserData rather than from the adapter; a nonzero count leaves the
        // dialog untouched.
        if (UserData.getGiftsCount(context) == 0) {
            giftsDialog.switchToInboxTab(0)
        }
    }
}
