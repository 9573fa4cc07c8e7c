/*
 * Contract for one row type: the delegate creates its own holder, and on bind it receives that
 * holder with the Friend to show rather than a position.
 */
package com.cyvitia.solitaire.adapters.friends

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.cyvitia.solitaire.realm.Friend

/**
 * Each implementation creates and binds one view type of the friends list (playing, guest, not
 * invited) for one realm Friend.
 */
interface FriendsDelegateAdapter {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, friend: Friend)
}
