/*
 * Shows one friend as a card in a RecyclerView friends list, as a delegate that the owning list
 * adapter calls to create and bind rows. onCreateViewHolder inflates the card layout, and
 * onBindViewHolder hands the Friend to bindFriend, which fills in text, fonts, avatar, online
 * status and gift button state. Taps on the gift button, challenge button and avatar are forwarded
 * to the Action passed in at construction. Any exception thrown by those callbacks is caught and
 * printed, so it does not leave the click handler.
 */
package com.cyvitia.solitaire.adapters.friends

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.capitalizedName
import com.cyvitia.solitaire.extensions.disable
import com.cyvitia.solitaire.extensions.enable
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.makeGrayScale
import com.cyvitia.solitaire.extensions.setBeatingTv
import com.cyvitia.solitaire.extensions.setLastOnline
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.realm.Friend
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.bean.general.Avatar
import kotlinx.android.synthetic.main.recyclerview_playing_friend_card.view.*

class PlayingFriendsDelegateAdapter(private val action: Action) : FriendsDelegateAdapter {

    // Callbacks the hosting screen implements; each one is invoked only from a click listener set
    // in bindFriend.
    interface Action {
        fun onGiftButtonClick(friend: Friend)
        fun onChallengeButtonClick(id: String, online: Int)
        fun onAvatarClick(uId: String)
    }

    inner class PlayingFriendViewHolder(parent: ViewGroup):
            RecyclerView.ViewHolder(parent.inflate(R.layout.recyclerview_playing_friend_card)){
        /**
         * Sets every view on each call, including both branches of the online and gift checks,
         * because RecyclerView reuses holders and would otherwise show the previous friend's
         * values. Listeners are replaced on each bind, so they capture the friend currently shown.
         */
        fun bindFriend(friend: Friend){
            itemView.playingFriendCardNameTv.text = friend.name?.capitalizedName()
            itemView.playingFriendCardNameTv.setSizeAndTypeFace(0, 30, 0)
            itemView.playingFriendCardBeatingTv.setSizeAndTypeFace(0, 45, 0)
            itemView.playingFriendCardChallengeButtonTv.setSizeAndTypeFace(0, 30, 0)
            itemView.playingFriendCardGiftsButtonIv.setOnClickAndScalingTouchListener {
                try {
                    action.onGiftButtonClick(friend)
                } catch (e:Exception){e.printStackTrace()}
            }
            itemView.playingFriendCardMainPlaceholderIv.setImageResource(R.drawable.friends_new_placeholder_active)
            itemView.playingFriendCardRankTv.setSizeAndTypeFace(0, 45, 0)
            itemView.playingFriendCardRankTv.text = friend.rank
            itemView.playingFriendCardLvlTv.setSizeAndTypeFace(0, 45, 0)
            itemView.playingFriendCardLvlTv.text = friend.lvl.toString()
            itemView.playingFriendCardWinningsTv.setSizeAndTypeFace(0, 45, 0)
            itemView.playingFriendCardWinningsCountTv.setSizeAndTypeFace(0, 30, 0)
            itemView.playingFriendCardWinningsCountTv.text = friend.winnings?.toLetterFormat()
            itemView.playingFriendCardScoreTv.setSizeAndTypeFace(0, 45, 0)
            // For example, won 7 and lose 3 show as "7 - 3".
            val scoreStr = friend.won.toString() + " - " + friend.lose.toString()
            itemView.playingFriendCardScoreTv.text = scoreStr
            setBeatingTv(itemView.playingFriendCardBeatingTv, friend.won, friend.lose)
            itemView.playingFriendCardOnlineTv.setSizeAndTypeFace(0, 45, 0)
            itemView.playingFriendCardChallengeButton.setOnClickAndScalingTouchListener {
                try {
                    // The second argument passed on is the friend's online value; the first is sId
                    // as a string.
                    val id = friend.online
                    action.onChallengeButtonClick(friend.sId.toString(), id)
                } catch (e:Exception){e.printStackTrace()}
            }
            itemView.playingFriendCardAvatarBlock.setOnClickAndScalingTouchListener {
                try {
                    // When uId is null, no callback fires.
                    friend.uId?.let { action.onAvatarClick(it) }
                } catch (e:Exception){e.printStackTrace()}
            }
            AvatarHelper.setAvatarDrawable(itemView.playingFriendCardAvatarIv, Avatar(friend.avatarType, friend.avatarName), itemView.context)
            // Only the value 1 counts as online; any other value shows the time since the last
            // login instead.
            if (friend.online==1){
                itemView.playingFriendCardOnlineIconIv.visible()
                itemView.playingFriendCardOnlineTv.text = itemView.context.getString(R.string.online)
            } else {
                itemView.playingFriendCardOnlineIconIv.gone()
                // time since last login, corrected by the server time offset
                val lastLogYp = System.currentTimeMillis()- friend.lastLogin!! - UserData.getTimeOffset(itemView.context)
                itemView.playingFriendCardOnlineTv.setLastOnline(lastLogYp, itemView.context)
            }
            // The gift button is grayed and disabled when sendGift is false. clearColorFilter in
            // the other branch removes gray left by a previously bound friend.
            if (!friend.sendGift){
                itemView.playingFriendCardGiftsButtonIv.makeGrayScale()
                itemView.playingFriendCardGiftsButtonIv.disable()
            } else {
                itemView.playingFriendCardGiftsButtonIv.clearColorFilter()
                itemView.playingFriendCardGiftsButtonIv.enable()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PlayingFriendViewHolder(parent)
    }
    // The cast expects a holder created by this delegate's onCreateViewHolder; any other holder
    // type throws ClassCastException.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, friend: Friend) {
        (holder as PlayingFriendViewHolder).bindFriend(friend)
    }
}
