/*
 * Shows league players from a Realm-backed ordered collection as cards in a RecyclerView. The
 * adapter inflates the card layout for each new holder, and on bind hands the player at that
 * position, plus the adapter's context, to the holder. The holder fills in the place badge, name,
 * online or rank line, flag, chip count, avatar, body placeholder and level. Text sizes are set
 * once when a holder is built. Each bind sets the content and visibility of every data view again,
 * because holders are reused. Taps on the avatar block go to the itemClick callback given to the
 * adapter.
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
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.realm.MyLeaguePlayer
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.cyvitia.solitaire.socket.helpers.FlagHelper

import io.realm.OrderedRealmCollection
import io.realm.RealmRecyclerViewAdapter

import kotlinx.android.synthetic.main.recyclerview_weekly_competition_card.view.*

class MyLeagueContentAdapter(private val context: Context, data: OrderedRealmCollection<MyLeaguePlayer>?, autoUpdate: Boolean, private val itemClick: (String?) -> Unit) :
        RealmRecyclerViewAdapter<MyLeaguePlayer, MyLeagueContentAdapter.LeaguesViewHolder>(data, autoUpdate) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaguesViewHolder {
        // Passing parent with attachToRoot false gives the card its layout params, while
        // RecyclerView attaches the view itself.
        return LeaguesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.recyclerview_weekly_competition_card, parent, false), itemClick)
    }

    override fun onBindViewHolder(holder: LeaguesViewHolder, position: Int) {
        // The collection may be null, and so may the element at this position; in either case the
        // holder is left as it was.
        data?.let {
            it[position]?.let { it1 -> holder.bindPlayer(it1, context) }
        }
    }


    // The holder keeps itemClick so that the listener it installs on each bind can call it.
    class LeaguesViewHolder(private val view: View, private val itemClick: (String?) -> Unit) : RecyclerView.ViewHolder(view){

        /**
         * These sizes do not depend on the player, so they are applied once per holder rather than
         * on every bind.
         */
        init {
            view.weeklyCardPlaceOtherIconTv.setSizeAndTypeFace(0, 35, 0)
            view.weeklyCardLvlStarTv.setSizeAndTypeFace(0, 45, 0)
            view.weeklyCardNameTv.setSizeAndTypeFace(0, 25, 0)
            view.weeklyCardRankTv.setSizeAndTypeFace(0, 37, 0)
            view.weeklyCardWwCountTv.setSizeAndTypeFace(0, 30, 0)
        }

        @SuppressLint("SetTextI18n")
        fun bindPlayer(myLeaguePlayer: MyLeaguePlayer, context: Context) = with(view) {
            // Positions 1 to 3 get a medal drawable and hide the generic badge. Any other value,
            // including 0 or a negative, shows the generic badge with the number; for example, pos
            // 7 shows "7".
            when (myLeaguePlayer.pos) {
                1 -> {
                    view.weeklyCardPlaceIconIv.setImageResource(R.drawable.league_first_place)
                    view.weeklyCardPlaceIconIv.visible()
                    arrayOf(view.weeklyCardPlaceOtherIconIv, view.weeklyCardPlaceOtherIconTv).setViewsGone()
                }
                2 -> {
                    view.weeklyCardPlaceIconIv.setImageResource(R.drawable.league_second_place)
                    view.weeklyCardPlaceIconIv.visible()
                    arrayOf(view.weeklyCardPlaceOtherIconIv, view.weeklyCardPlaceOtherIconTv).setViewsGone()
                }
                3 -> {
                    view.weeklyCardPlaceIconIv.setImageResource(R.drawable.league_third_place)
                    view.weeklyCardPlaceIconIv.visible()
                    arrayOf(view.weeklyCardPlaceOtherIconIv, view.weeklyCardPlaceOtherIconTv).setViewsGone()
                }
                else -> {
                    view.weeklyCardPlaceIconIv.gone()
                    arrayOf(view.weeklyCardPlaceOtherIconIv, view.weeklyCardPlaceOtherIconTv).setViewsVisible()
                    view.weeklyCardPlaceOtherIconTv.text = myLeaguePlayer.pos.toString()
                }
            }
            view.weeklyCardNameTv.text = myLeaguePlayer.name
            // Both branches set the text, the colour and the icon visibility, so a reused card
            // never keeps the other state.
            if (myLeaguePlayer.isOnline) {
                view.weeklyCardRankTv.text = context.resources.getString(R.string.online)
                view.weeklyCardRankTv.setTextColor(ContextCompat.getColor(context, R.color.white))
                view.weeklyCardOnlineIconIv.visible()
            } else {
                view.weeklyCardRankTv.text = myLeaguePlayer.rank
                view.weeklyCardRankTv.setTextColor(ContextCompat.getColor(context, R.color.yellowOne))
                view.weeklyCardOnlineIconIv.gone()
            }
            view.weeklyCardFlagIv.setImageDrawable(FlagHelper.getFlagDrawable(context, myLeaguePlayer.ccode))
            view.weeklyCardWwCountTv.text = myLeaguePlayer.chips.toLetterFormat()
            AvatarHelper.setAvatarDrawable(view.weeklyCardAvatarIv, Avatar(myLeaguePlayer.avatarType, myLeaguePlayer.avatarName), context)
            // The current user's card gets its own body placeholder.
            if (myLeaguePlayer.isPlayer) {
                view.weeklyCardMainPlaceholderIv.setImageResource(R.drawable.league_placeholder_body_player)
            } else {
                view.weeklyCardMainPlaceholderIv.setImageResource(R.drawable.league_placeholder_body)
            }
            view.weeklyCardLvlStarTv.text = myLeaguePlayer.lvl.toString()
            // The local player is reported as null, others by their id
            view.weeklyCardAvatarBlock.setOnClickAndScalingTouchListener {
                // An exception thrown by the callback is printed instead of escaping the click
                // handler. A non-player with a null id triggers no callback.
                try {
                    if (myLeaguePlayer.isPlayer) {
                        itemClick(null)
                    } else {
                        myLeaguePlayer.id?.let { itemClick(it) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
