/*
 * Displays the players of a Realm-backed league list as cards in a RecyclerView. The adapter
 * inflates one card layout per view holder and gives each holder the click callback it was built
 * with. On each bind, it takes the player at that position and passes it to the holder along with
 * the adapter's context. The holder sets its text sizes once at creation. Every bind then rewrites
 * the place badge, status line, flag, chip count, avatar, body image and level, so a reused card
 * shows only the current player. Tapping the avatar block reports null for the user's own entry
 * and the player's id for everyone else.
 */
package com.cyvitia.solitaire.adapters.weekly

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.realm.WorldLeaguePlayer
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.cyvitia.solitaire.socket.helpers.FlagHelper

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

import kotlinx.android.synthetic.main.recyclerview_weekly_competition_card.view.*

class WorldLeagueContentAdapter(private val context: Context, data: OrderedRealmCollection<WorldLeaguePlayer>?, autoUpdate: Boolean, private val itemClick: (String?) -> Unit) : RealmRecyclerViewAdapter<WorldLeaguePlayer, WorldLeagueContentAdapter.LeaguesViewHolder>(data, autoUpdate) {

    // The view is inflated with attachToRoot false because RecyclerView attaches it itself; every
    // row shares the same click callback.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaguesViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_weekly_competition_card, parent, false)
        return LeaguesViewHolder(view, itemClick)
    }

    override fun onBindViewHolder(holder: LeaguesViewHolder, position: Int) {
        // The collection may be null, as the constructor allows; then nothing is bound and a
        // recycled card keeps its earlier content.
        data?.get(position)?.let { holder.bindPlayer(it, context) }
    }


    class LeaguesViewHolder(view: View, private val itemClick: (String?) -> Unit) : RecyclerView.ViewHolder(view) {

        /**
         * These sizes do not depend on the player, so they are applied once per holder rather than
         * on every bind.
         */
        init {
            itemView.weeklyCardPlaceOtherIconTv.setSizeAndTypeFace(0, 35, 0)
            itemView.weeklyCardLvlStarTv.setSizeAndTypeFace(0, 45, 0)
            itemView.weeklyCardNameTv.setSizeAndTypeFace(0, 25, 0)
            itemView.weeklyCardRankTv.setSizeAndTypeFace(0, 37, 0)
            itemView.weeklyCardWwCountTv.setSizeAndTypeFace(0, 30, 0)
        }

        fun bindPlayer(worldLeaguePlayer: WorldLeaguePlayer, context: Context) {

            // Places 1 to 3 get a medal image and hide the numbered badge. Any other value,
            // including 0, shows the number as text; for example, pos 7 displays "7". Both
            // branches set visibility explicitly because holders are reused across positions.
            when (worldLeaguePlayer.pos) {
                1 -> {
                    itemView.weeklyCardPlaceIconIv.setImageResource(R.drawable.league_first_place)
                    itemView.weeklyCardPlaceIconIv.visible()
                    setViewsGone(itemView.weeklyCardPlaceOtherIconIv, itemView.weeklyCardPlaceOtherIconTv)
                }
                2 -> {
                    itemView.weeklyCardPlaceIconIv.setImageResource(R.drawable.league_second_place)
                    itemView.weeklyCardPlaceIconIv.visible()
                    setViewsGone(itemView.weeklyCardPlaceOtherIconIv, itemView.weeklyCardPlaceOtherIconTv)
                }
                3 -> {
                    itemView.weeklyCardPlaceIconIv.setImageResource(R.drawable.league_third_place)
                    itemView.weeklyCardPlaceIconIv.visible()
                    setViewsGone(itemView.weeklyCardPlaceOtherIconIv, itemView.weeklyCardPlaceOtherIconTv)
                }
                else -> {
                    itemView.weeklyCardPlaceIconIv.gone()
                    setViewsVisible(itemView.weeklyCardPlaceOtherIconIv, itemView.weeklyCardPlaceOtherIconTv)
                    itemView.weeklyCardPlaceOtherIconTv.text = (worldLeaguePlayer.pos).toString()
                }
            }

            itemView.weeklyCardNameTv.text = worldLeaguePlayer.name

            // An online player's rank is replaced by the online label in white. The offline branch
            // restores the rank, the yellow color and the hidden icon, so a recycled card does not
            // keep the online look.
            if (worldLeaguePlayer.isOnline) {
                itemView.weeklyCardRankTv.text = context.resources.getString(R.string.online)
                itemView.weeklyCardRankTv.setTextColor(ContextCompat.getColor(context, R.color.white))
                itemView.weeklyCardOnlineIconIv.visible()
            } else {
                itemView.weeklyCardRankTv.text = worldLeaguePlayer.rank
                itemView.weeklyCardRankTv.setTextColor(ContextCompat.getColor(context, R.color.yellowOne))
                itemView.weeklyCardOnlineIconIv.gone()
            }

            itemView.weeklyCardFlagIv.setImageDrawable(FlagHelper.getFlagDrawable(context, worldLeaguePlayer.ccode))
            itemView.weeklyCardWwCountTv.text = toLetterFormat(worldLeaguePlayer.chips)
            AvatarHelper.setAvatarDrawable(itemView.weeklyCardAvatarIv, Avatar(worldLeaguePlayer.avatarType, worldLeaguePlayer.avatarName), context)
            // The user's own entry gets a distinct body image, and the same flag decides what the
            // click reports below.
            if (worldLeaguePlayer.isPlayer)
                itemView.weeklyCardMainPlaceholderIv.setImageResource(R.drawable.league_placeholder_body_player)
            else
                itemView.weeklyCardMainPlaceholderIv.setImageResource(R.drawable.league_placeholder_body)
            itemView.weeklyCardLvlStarTv.text = worldLeaguePlayer.lvl.toString()

            // The listener is set again on every bind, so it captures the current player rather
            // than one from an earlier position. A non-player with a null id reports nothing.
            // Exceptions from the callback are caught and printed, so a failing handler does not
            // propagate out of the tap.
            itemView.weeklyCardAvatarBlock.setOnClickAndScalingTouchListener {
                try {
                    if (worldLeaguePlayer.isPlayer)
                        itemClick.invoke(null)
                    else
                        worldLeaguePlayer.id?.let { itemClick.invoke(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
