/*
 * Shows friends league players from a Realm collection as weekly competition cards in a
 * RecyclerView. onCreateViewHolder inflates a card and gives the holder the adapter's click
 * callback. onBindViewHolder looks up the player at the position and passes it to bindPlayer with
 * the adapter's context. Each holder sets its text sizes once when created, then bindPlayer fills
 * every per-player view on each bind, setting both the shown and hidden states. Tapping a card's
 * avatar block calls the callback with null for the user's own entry, or with the other player's
 * id.
 */
package com.cyvitia.solitaire.adapters.weekly

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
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
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.realm.FriendsLeaguePlayer
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.cyvitia.solitaire.socket.helpers.FlagHelper
import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

/**
 * itemClickListener gets null when the tapped row is the user's own entry (isPlayer), and a player
 * id otherwise; data may be null, in which case no rows are bound.
 */
class FriendsLeagueContentAdapter internal constructor(private val context: Context, data: OrderedRealmCollection<FriendsLeaguePlayer>?, autoUpdate: Boolean, private val itemClickListener: (playerId:String?) -> Unit) : RealmRecyclerViewAdapter<FriendsLeaguePlayer, FriendsLeagueContentAdapter.LeaguesViewHolder>(data, autoUpdate) {

    class LeaguesViewHolder(view: View, private val itemClickListener: (playerId: String?) -> Unit) : RecyclerView.ViewHolder(view) {

        /**
         * Runs once per inflated card, not on every bind, so the size and typeface setup is not
         * repeated when a holder is recycled for another player.
         */
        init {
            itemView.apply {
                itemView.findViewById<TextView>(R.id.weeklyCardPlaceOtherIconTv).apply { setSizeAndTypeFace(this, 0,35, 0) }
                itemView.findViewById<TextView>(R.id.weeklyCardLvlStarTv).apply { setSizeAndTypeFace(this, 0,45, 0) }
                itemView.findViewById<TextView>(R.id.weeklyCardNameTv).apply { setSizeAndTypeFace(this, 0,25, 0) }
                itemView.findViewById<TextView>(R.id.weeklyCardRankTv).apply { setSizeAndTypeFace(this, 0,37, 0) }
                itemView.findViewById<TextView>(R.id.weeklyCardWwCountTv).apply {  setSizeAndTypeFace(this, 0,30, 0) }
            }
        }

        fun bindPlayer(friendsLeaguePlayer: FriendsLeaguePlayer, context: Context) {
            // Positions 1 to 3 show a medal drawable and hide the numbered place views; any other
            // value, including 0 or a negative, hides the medal and shows the number instead, so
            // pos 7 gives the text "7". Every branch sets both the medal and the numbered views,
            // so a recycled card never keeps the previous player's place display.
            when(friendsLeaguePlayer.pos) {
                1 -> {
                    itemView.findViewById<ImageView>(R.id.weeklyCardPlaceIconIv).apply { setImageResource(R.drawable.league_first_place) }
                    itemView.findViewById<ImageView>(R.id.weeklyCardPlaceIconIv).visible()
                    setViewsGone(itemView.findViewById<ImageView>(R.id.weeklyCardPlaceOtherIconIv), itemView.findViewById<TextView>(R.id.weeklyCardPlaceOtherIconTv))
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.weeklyCardPlaceIconIv).apply { setImageResource(R.drawable.league_second_place) }
                    itemView.findViewById<ImageView>(R.id.weeklyCardPlaceIconIv).visible()
                    setViewsGone(itemView.findViewById<ImageView>(R.id.weeklyCardPlaceOtherIconIv), itemView.findViewById<TextView>(R.id.weeklyCardPlaceOtherIconTv))
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.weeklyCardPlaceIconIv).apply { setImageResource(R.drawable.league_third_place) }
                    itemView.findViewById<ImageView>(R.id.weeklyCardPlaceIconIv).visible()
                    setViewsGone(itemView.findViewById<ImageView>(R.id.weeklyCardPlaceOtherIconIv), itemView.findViewById<TextView>(R.id.weeklyCardPlaceOtherIconTv))
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.weeklyCardPlaceIconIv).gone()
                    setViewsVisible(itemView.findViewById<ImageView>(R.id.weeklyCardPlaceOtherIconIv), itemView.findViewById<TextView>(R.id.weeklyCardPlaceOtherIconTv))
                    itemView.findViewById<TextView>(R.id.weeklyCardPlaceOtherIconTv).apply { text = friendsLeaguePlayer.pos.toString() }
                }
            }

            itemView.findViewById<TextView>(R.id.weeklyCardNameTv).apply { text = friendsLeaguePlayer.name }
            // Comparing with true treats a null isOnline as offline. Online players get the online
            // string in white plus the online icon; offline players get their rank text in
            // yellowOne with the icon hidden.
            if(friendsLeaguePlayer.isOnline == true) {
                itemView.findViewById<TextView>(R.id.weeklyCardRankTv).apply { text = context.resources.getString(R.string.online); setTextColor(ContextCompat.getColor(context, R.color.white)) }
                itemView.findViewById<ImageView>(R.id.weeklyCardOnlineIconIv).visible()
            } else {
                itemView.findViewById<TextView>(R.id.weeklyCardRankTv).apply { text = friendsLeaguePlayer.rank; setTextColor(ContextCompat.getColor(context, R.color.yellowOne)) }
                itemView.findViewById<ImageView>(R.id.weeklyCardOnlineIconIv).gone()
            }
            itemView.findViewById<ImageView>(R.id.weeklyCardFlagIv).apply { setImageDrawable(FlagHelper.getFlagDrawable(context, friendsLeaguePlayer.ccode)) }
            itemView.findViewById<TextView>(R.id.weeklyCardWwCountTv).apply { text = toLetterFormat(friendsLeaguePlayer.chips) }
            AvatarHelper.setAvatarDrawable(itemView.findViewById<ImageView>(R.id.weeklyCardAvatarIv), Avatar(friendsLeaguePlayer.avatarType, friendsLeaguePlayer.avatarName), context)
            // The user's own card gets a separate placeholder body drawable; both branches set an
            // image, so recycled cards are always reset.
            if(friendsLeaguePlayer.isPlayer) itemView.findViewById<ImageView>(R.id.weeklyCardMainPlaceholderIv).apply { setImageResource(R.drawable.league_placeholder_body_player) }
            else itemView.findViewById<ImageView>(R.id.weeklyCardMainPlaceholderIv).apply { setImageResource(R.drawable.league_placeholder_body) }
            itemView.findViewById<TextView>(R.id.weeklyCardLvlStarTv).apply { text = friendsLeaguePlayer.lvl.toString() }

            // Set again on each bind with a lambda that captures this bind's player. A non-player
            // with a null id triggers no callback. Exceptions thrown by the callback are caught
            // and printed, so they stop here instead of propagating.
            itemView.findViewById<ConstraintLayout>(R.id.weeklyCardAvatarBlock).setOnClickAndScalingTouchListener {
                try {
                    if(friendsLeaguePlayer.isPlayer) itemClickListener.invoke(null)
                    else friendsLeaguePlayer.id?.let { itemClickListener.invoke(it) }
                } catch (e: Exception) {  e.printStackTrace() }
            }
        }
    }

    /**
     * attachToRoot is false because the RecyclerView adds the card itself; the parent is still
     * passed so the card's layout params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaguesViewHolder {
        return LeaguesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_weekly_competition_card, parent, false), itemClickListener)
    }

    override fun onBindViewHolder(holder: LeaguesViewHolder, position: Int) {
        // With null data, or a null entry at that position, nothing is bound and the holder keeps
        // whatever it showed before.
        data?.get(position)?.let { holder.bindPlayer(it, context) }
    }
}
