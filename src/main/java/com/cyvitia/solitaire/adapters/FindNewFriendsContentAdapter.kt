/*
 * Shows player search results as cards in a RecyclerView, with the card layout inflated in
 * onCreateViewHolder and filled from the players list by each holder's bind. addPlayer swaps the
 * list's contents for one player. Pressing a card's add-friend button passes that player's uId to
 * the itemClick callback given to the constructor.
 */
package com.cyvitia.solitaire.adapters

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.socket.bean.friends.response.SearchPlayerData

class FindNewFriendsContentAdapter(private val context: Context, private val itemClick: (String) -> Unit) : RecyclerView.Adapter<FindNewFriendsContentAdapter.FindNewFriendsViewHolder>() {

    /**
     * Public and mutable; getItemCount and onBindViewHolder both read it, so its size sets how
     * many cards are shown.
     */
    val players: ArrayList<SearchPlayerData> = ArrayList()

    override fun onBindViewHolder(holder: FindNewFriendsViewHolder?, position: Int) {
        // The holder parameter is nullable here, and a null holder is simply skipped.
        holder?.bind(players[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): FindNewFriendsViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.recyclerview_find_new_friend_card, parent, false)
        return FindNewFriendsViewHolder(view, itemClick)
    }

    override fun getItemCount(): Int {
        return players.size
    }

    // Replaces the current list with the single found player
    fun addPlayer(player: SearchPlayerData){
        // Clearing first means that, right after this call, the list holds exactly the given
        // player.
        players.clear()
        players.add(player)
    }

    inner class FindNewFriendsViewHolder(itemView: View, itemClick: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {

        private val itemClick = itemClick

        fun bind(searchPlayerData: SearchPlayerData) {
            // Text size and typeface are reapplied on every bind because a recycled holder may be
            // reused for any position.
            itemView.findViewById<TextView>(R.id.findNewFriendCardNameTv).setSizeAndTypeFace(0, 30, 0)
            itemView.findViewById<TextView>(R.id.findNewFriendCardLvlStarTv).setSizeAndTypeFace(0, 40, 0)
            itemView.findViewById<TextView>(R.id.findNewFriendCardAddFriendButtonTv).setSizeAndTypeFace(0, 30, 0)
            itemView.findViewById<TextView>(R.id.findNewFriendCardWwCountTv).setSizeAndTypeFace(0, 27, 0)

            itemView.findViewById<TextView>(R.id.findNewFriendCardNameTv).text = searchPlayerData.name
            itemView.findViewById<TextView>(R.id.findNewFriendCardLvlStarTv).text = searchPlayerData.lvl.toString()
            // A null winnings value sets the text to null, which leaves the field empty rather
            // than keeping a recycled card's old count.
            itemView.findViewById<TextView>(R.id.findNewFriendCardWwCountTv).text = searchPlayerData.winnings?.toLetterFormat()

            // Guests have no Facebook account, so the Facebook icon is hidden for them
            if(searchPlayerData.type == "guest"){
                itemView.findViewById<ImageView>(R.id.findNewFriendCardFacebookIconIv).gone()
            }else{
                // Both branches are needed because a recycled card may still have the icon hidden
                // from an earlier guest.
                itemView.findViewById<ImageView>(R.id.findNewFriendCardFacebookIconIv).visible()
            }

            val avatarImageView = itemView.findViewById<ImageView>(R.id.findNewFriendCardAvatarIv)
            AvatarHelper.setAvatarDrawable(avatarImageView, searchPlayerData.avatar, itemView.context)

            // The listener is replaced on each bind so it captures the currently bound player; a
            // null uId makes the click do nothing.
            itemView.findViewById<ConstraintLayout>(R.id.findNewFriendCardAddFriendButton).setOnClickAndScalingTouchListener {
                searchPlayerData.uId?.let { itemClick(it) }
            }
        }
    }
}
