/*
 * Shows a ranked list of country league players from a Realm collection, one card per player.
 * onCreateViewHolder inflates the card layout and gives the click callback to each
 * LeaguesViewHolder, whose init sets text sizes once per inflated view. onBindViewHolder then
 * looks up the player at the position and calls bindPlayer to fill the card. Because views are
 * recycled, bindPlayer sets both the shown and the hidden state of each optional element on every
 * bind. Taps on the avatar block go back out through itemClick.
 */
package com.cyvitia.solitaire.adapters.weekly

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsGone
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.realm.CountryLeaguePlayer
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.cyvitia.solitaire.socket.helpers.FlagHelper

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

import kotlinx.android.synthetic.main.recyclerview_weekly_competition_card.view.*

class CountryLeagueContentAdapter(private val context : Context,
                                  data: OrderedRealmCollection<CountryLeaguePlayer>?,
                                  autoUpdate: Boolean,
                                  private val itemClick : (String?) -> Unit ) :
    RealmRecyclerViewAdapter<CountryLeaguePlayer, CountryLeagueContentAdapter.LeaguesViewHolder>(data, autoUpdate) {


    // When data is null, nothing is bound and the holder keeps whatever content it showed in its
    // previous use.
    override fun onBindViewHolder(holder: LeaguesViewHolder, position: Int) {
        data?.get(position)?.let { holder.bindPlayer(it, context) }
    }

    // The view is inflated with parent for its layout params but not attached, since RecyclerView
    // attaches it itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaguesViewHolder {
        return LeaguesViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recyclerview_weekly_competition_card,
                parent, false
            ), itemClick
        )
    }

    class LeaguesViewHolder(view: View, private val itemClick : (String?) -> Unit) :
        RecyclerView.ViewHolder(view) {
        /**
         * Sizes and typefaces do not depend on the player, so they are set once here rather than
         * on every bind.
         */
        init {
            itemView.weeklyCardPlaceOtherIconTv.setSizeAndTypeFace(0,35,0)
            itemView.weeklyCardLvlStarTv.setSizeAndTypeFace(0,45,0)
            itemView.weeklyCardNameTv.setSizeAndTypeFace(0,25,0)
            itemView.weeklyCardRankTv.setSizeAndTypeFace(0,37,0)
            itemView.weeklyCardWwCountTv.setSizeAndTypeFace(0,30,0)
        }

        @SuppressLint("SetTextI18n")
        fun bindPlayer(countryLeaguePlayer: CountryLeaguePlayer, context: Context) {
            // Places 1 to 3 show a place image and hide the numbered badge. Any other value,
            // including 0 or negatives, takes the else branch: for pos 5 the image is hidden, the
            // badge is shown and it reads "5". Every branch sets both sides, because a recycled
            // card may have last shown the other style.
            when(countryLeaguePlayer.pos) {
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
                    itemView.weeklyCardPlaceOtherIconTv.text = countryLeaguePlayer.pos.toString()
                }
            }

            itemView.weeklyCardNameTv.text = countryLeaguePlayer.name
            // Online players show the online string in white in place of their rank, while offline
            // players show their rank in yellowOne. Both branches set the colour and the icon
            // visibility so that a reused card does not keep stale values.
            if (countryLeaguePlayer.isOnline) {
                itemView.weeklyCardRankTv.text = context.resources.getString(R.string.online)
                itemView.weeklyCardRankTv.setTextColor(ContextCompat.getColor(context, R.color.white))
                itemView.weeklyCardOnlineIconIv.visible()
            } else {
                itemView.weeklyCardRankTv.text = countryLeaguePlayer.rank
                itemView.weeklyCardRankTv.setTextColor(ContextCompat.getColor(context, R.color.yellowOne))
                itemView.weeklyCardOnlineIconIv.gone()
            }
            itemView.weeklyCardFlagIv.setImageDrawable(FlagHelper.getFlagDrawable(context, countryLeaguePlayer.ccode))
            itemView.weeklyCardWwCountTv.text = countryLeaguePlayer.chips.toLetterFormat()

            // A new Avatar is built on each bind from the stored type and name and passed to
            // AvatarHelper to draw into the avatar view.
            AvatarHelper.setAvatarDrawable(itemView.weeklyCardAvatarIv, Avatar(type = countryLeaguePlayer.avatarType, name = countryLeaguePlayer.avatarName), context)

            // The current user's own row gets a different card body image from the other players'
            // rows.
            if(countryLeaguePlayer.isPlayer)
            {
                itemView.weeklyCardMainPlaceholderIv.setImageResource(R.drawable.league_placeholder_body_player)
            }
            else {
                itemView.weeklyCardMainPlaceholderIv.setImageResource(R.drawable.league_placeholder_body)
            }


            itemView.weeklyCardLvlStarTv.text = countryLeaguePlayer.lvl.toString()

            // The player's own card reports null instead of an id
            itemView.weeklyCardAvatarBlock.setOnClickAndScalingTouchListener {
                // Any exception thrown by the callback is printed and swallowed, so it does not
                // propagate out of the click.
                try {
                    if(countryLeaguePlayer.isPlayer)
                        itemClick(null)
                    else {
                        // For other players with a null id, the tap does nothing.
                        countryLeaguePlayer.id?.let { it1 -> itemClick(it1) }
                    }

                } catch (ex: Exception) { ex.printStackTrace()}
            }
        }
    }
}
