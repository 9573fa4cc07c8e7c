/*
 * Shows friend cards in a RecyclerView, each with an avatar, a name and an invite button whose
 * taps go to an Action callback supplied by the owner. onCreateViewHolder inflates the card into a
 * NotInvitedFriendViewHolder, and onBindViewHolder casts it back and fills it from a Friend.
 */
package com.cyvitia.solitaire.adapters.friends

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.capitalizedName
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.loadImageWithPicasso
import com.cyvitia.solitaire.extensions.makeGrayScale
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.realm.Friend
import kotlinx.android.synthetic.main.recyclerview_not_invited_friend_card.view.*

class NotInvitedFriendsDelegateAdapter(private val action: Action)
    : FriendsDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return NotInvitedFriendViewHolder(parent)
    }

    // The cast holds only for holders made by this delegate's onCreateViewHolder; any other holder
    // type throws ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, friend: Friend) {
        (holder as NotInvitedFriendViewHolder).bindFriend(friend)
    }

    inner class NotInvitedFriendViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.recyclerview_not_invited_friend_card)) {

        /**
         * Holders are recycled, so each bind resets the button's enabled state, color filter and
         * label in both branches.
         */
        fun bindFriend(friend: Friend) {
            itemView.notInvitedFriendCardNameTv.text = friend.name?.capitalizedName()
            itemView.notInvitedFriendCardNameTv.setSizeAndTypeFace(0, 30, 0)
            itemView.notInvitedFriendCardInviteButtonTv.setSizeAndTypeFace(0, 30, 0)
            // The listener is replaced on every bind, so it always captures the friend currently
            // shown. Exceptions from onInviteClick are printed rather than thrown out of the click
            // handler.
            itemView.notInvitedFriendCardInviteButton.setOnClickAndScalingTouchListener {
                try {
                    action.onInviteClick(friend)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            itemView.notInvitedFriendCardGetCoinsTv.setSizeAndTypeFace(0, 45, 0)

            // The avatar is loaded only when url is non-null.
            friend.url?.let { itemView.notInvitedFriendCardAvatarIv.loadImageWithPicasso(itemView.context, it)}

            // An already invited friend gets a disabled, grayed-out button
            if (!friend.invited) {
                itemView.notInvitedFriendCardInviteButton.enable()
                itemView.notInvitedFriendCardInviteButtonIv.clearColorFilter()

                itemView.notInvitedFriendCardInviteButtonTv.text = itemView.context.resources.getString(R.string.invite_button)
            } else {
                itemView.notInvitedFriendCardInviteButton.disable()
                itemView.notInvitedFriendCardInviteButtonIv.makeGrayScale()

                itemView.notInvitedFriendCardInviteButtonTv.text = itemView.context.resources.getString(R.string.invited_button)
            }
        }
    }

    // Implemented by the adapter's owner, which receives the Friend bound to the tapped card.
    interface Action {
        fun onInviteClick(friend: Friend)
    }
}
