/*
 * Binds one friend record into a RecyclerView card for a guest friends list and passes taps on
 * that card to a caller-supplied Action. The delegate creates a GuestFriendViewHolder from the
 * guest card layout. Binding looks up each view by id, sets text sizes and typefaces, and fills in
 * name, rank, level, winnings and the win-loss score. It then wires three click handlers and uses
 * the online flag to show either an online label or an elapsed last-online time. One Action
 * instance is shared by every holder this delegate creates.
 */
package com.cyvitia.solitaire.adapters.friends

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.capitalizedName
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setBeatingTv
import com.cyvitia.solitaire.extensions.setLastOnline
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Avatar

class GuestFriendsDelegateAdapter(private val action: Action) : FriendsDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = GuestFriendViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, friend: Friend) {
        // The cast assumes the holder came from this delegate's onCreateViewHolder; a holder of
        // any other type throws ClassCastException here.
        holder as GuestFriendViewHolder
        holder.bindFriend(friend)
    }

    inner class GuestFriendViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.recyclerview_guest_friend_card)) {

        /**
         * Each bind sets every text, listener and online-state view again, so a recycled holder
         * carries nothing over from the friend it showed before.
         */
        fun bindFriend(friend: Friend) {

            itemView.findViewById<TextView>(R.id.guestFriendCardNameTv).text = friend.name?.capitalizedName()
            itemView.findViewById<TextView>(R.id.guestFriendCardNameTv).setSizeAndTypeFace(0, 30, 0)
            itemView.findViewById<TextView>(R.id.guestFriendCardBeatingTv).setSizeAndTypeFace(0, 45, 0)
            itemView.findViewById<TextView>(R.id.guestFriendCardChallengeButtonTv).setSizeAndTypeFace(0, 30, 0)
            itemView.findViewById<ImageView>(R.id.guestFriendCardMainPlaceholderIv).setImageResource(R.drawable.friends_new_placeholder_active)
            itemView.findViewById<TextView>(R.id.guestFriendCardRankTv).setSizeAndTypeFace(0, 45, 0)
            itemView.findViewById<TextView>(R.id.guestFriendCardRankTv).text = friend.rank
            itemView.findViewById<TextView>(R.id.guestFriendCardLvlTv).setSizeAndTypeFace(0, 45, 0)
            itemView.findViewById<TextView>(R.id.guestFriendCardLvlTv).text = friend.lvl.toString()
            itemView.findViewById<TextView>(R.id.guestFriendCardWinningsTv).setSizeAndTypeFace(0, 45, 0)
            itemView.findViewById<TextView>(R.id.guestFriendCardWinningsCountTv).setSizeAndTypeFace(0, 30, 0)
            itemView.findViewById<TextView>(R.id.guestFriendCardWinningsCountTv).text = friend.winnings?.toLetterFormat()
            itemView.findViewById<TextView>(R.id.guestFriendCardScoreTv).setSizeAndTypeFace(0, 45, 0)

            // For example, won 7 and lose 3 give "7 - 3".
            val friendScore =  friend.won.toString() + " - " + friend.lose.toString()
            itemView.findViewById<TextView>(R.id.guestFriendCardScoreTv).text = friendScore
            itemView.findViewById<TextView>(R.id.guestFriendCardBeatingTv).setBeatingTv(friend.won,friend.lose )
            itemView.findViewById<TextView>(R.id.guestFriendCardOnlineTv).setSizeAndTypeFace(0, 45, 0)
            // The click lambda captures the friend of this bind. Any exception thrown by the
            // Action is caught and printed, so a failing handler does not propagate out of the
            // click.
            itemView.findViewById<ConstraintLayout>(R.id.guestFriendCardChallengeButton).setOnClickAndScalingTouchListener(
                onClickListener = {
                try {
                    action.onChallengeButtonClick(friend.sId.toString(), friend.online )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            itemView.findViewById<ConstraintLayout>(R.id.guestFriendCardAvatarBlock).setOnClickAndScalingTouchListener(onClickListener = {
                try {
                    // If uId is null, the avatar tap does nothing.
                    friend.uId?.let { action.onAvatarClick(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            itemView.findViewById<ImageView>(R.id.guestFriendCardCloseButton).setOnClickAndScalingTouchListener(onClickListener = {
                try {
                    action.onDeleteButtonClick(friend)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            AvatarHelper.setAvatarDrawable(itemView.findViewById(R.id.guestFriendCardAvatarIv), Avatar(friend.avatarType, friend.avatarName), itemView.context)
            // Only the value 1 counts as online; any other value takes the offline branch.
            if (friend.online == 1) {
                itemView.findViewById<ImageView>(R.id.guestFriendCardOnlineIconIv).visible()
                itemView.findViewById<TextView>(R.id.guestFriendCardOnlineTv).text =  itemView.context.getString(R.string.online)
            }
            else {
                itemView.findViewById<ImageView>(R.id.guestFriendCardOnlineIconIv).gone()
                // The offline branch requires lastLogin to be non-null, or the !! throws
                // NullPointerException. The result is the milliseconds since last login minus the
                // stored time offset. For example, now 1,000,000, lastLogin 400,000 and offset
                // 100,000 give 500,000.
                val lastOnline = (System.currentTimeMillis() - friend.lastLogin!!) - UserData.getTimeOffset(itemView.context)
                itemView.findViewById<TextView>(R.id.guestFriendCardOnlineTv).setLastOnline(lastOnline, itemView.context)
            }
        }
    }

    /**
     * These are callbacks implemented by whoever builds this delegate. The challenge callback
     * receives sId converted to a String together with the raw online flag, and the delete
     * callback receives the whole Friend.
     */
    interface Action {
        fun onDeleteButtonClick(friend: Friend)
        fun onChallengeButtonClick(id: String, online: Int)
        fun onAvatarClick(uId: String)
    }
}
