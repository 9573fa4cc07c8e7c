/*
 * Shows one player's row in a weekly league footer: a medal or numeric place, name, rank or online
 * status, country flag, chip count, avatar and level. The init block inflates the layout and sets
 * text sizes. The host then calls setData with a league type string and the player object for that
 * league. setData writes every field from that single player, choosing the branch whose type
 * string matches and whose player is non-null. setOnAvatarClickListener separately forwards taps
 * on the avatar block to the host.
 */
package com.cyvitia.solitaire.views

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.extensions.gone
import com.cyvitia.solitaire.extensions.invisible
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.setViewsInvisible
import com.cyvitia.solitaire.extensions.setViewsVisible
import com.cyvitia.solitaire.extensions.toLetterFormat
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.model.adapter.AvatarHelper
import com.cyvitia.solitaire.realm.CountryLeaguePlayer
import com.cyvitia.solitaire.realm.FriendsLeaguePlayer
import com.cyvitia.solitaire.realm.MyLeaguePlayer
import com.cyvitia.solitaire.realm.WorldLeaguePlayer
import com.cyvitia.solitaire.socket.bean.general.Avatar
import com.cyvitia.solitaire.socket.helpers.FlagHelper
import kotlinx.android.synthetic.main.view_weekly_footer.view.*

class WeeklyFooterView : ConstraintLayout {

    // Callback for the footer's only interactive element; the host supplies it through
    // setOnAvatarClickListener.
    interface OnClickListener {
        fun onAvatarClick()
    }

    // All three constructors delegate to ConstraintLayout, and the init block runs after whichever
    // one is used, so the layout is inflated for code-created and XML-inflated instances alike.
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // Attaches the view_weekly_footer children to this layout; the synthetic view properties
        // used below and in setData resolve only after this call, so the styling lines must stay
        // after it.
        inflate(context, R.layout.view_weekly_footer, this)

        // Each text view gets its own middle argument (35, 45, 25, 37, 30) while the first and
        // third arguments are 0 for all five.
        footerPlaceOtherIconTv.setSizeAndTypeFace(0, 35, 0)
        footerLvlStarTv.setSizeAndTypeFace(0, 45, 0)
        footerNameTv.setSizeAndTypeFace(0, 25, 0)
        footerRankTv.setSizeAndTypeFace(0, 37, 0)
        footerWwCountTv.setSizeAndTypeFace(0, 30, 0)
    }

    // The listener is reached only through the lambda given to footerAvatarBlock, so each tap on
    // that block ends in onAvatarClick.
    fun setOnAvatarClickListener(onClickListener: OnClickListener) {
        footerAvatarBlock.setOnClickAndScalingTouchListener {
            onClickListener.onAvatarClick()
        }
    }

    // The conditions are tested top to bottom and the first match wins; the three players that do
    // not belong to leagueType are ignored. If leagueType is not one of "country", "world",
    // "friends" or "myLeague", or its player is null, no branch runs and every view keeps what it
    // showed before. For example, "world" with a null worldLeaguePlayer changes nothing, even when
    // countryLeaguePlayer is set.
    fun setData(leagueType: String, myLeaguePlayer: MyLeaguePlayer?, friendsLeaguePlayer: FriendsLeaguePlayer?, countryLeaguePlayer: CountryLeaguePlayer?, worldLeaguePlayer: WorldLeaguePlayer?) {
        when {
            leagueType == "country" && countryLeaguePlayer != null -> {
                // Places 1, 2 and 3 show a medal drawable and hide the number views. Every other
                // value, including 0 or a negative pos, hides the medal and shows the number as
                // text; pos 7 displays "7". Each case sets the visibility of both the medal and
                // the number views, so no state is left over from an earlier call.
                when (countryLeaguePlayer.pos) {
                    1 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_first_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    2 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_second_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    3 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_third_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    else -> {
                        footerPlaceIconIv.invisible()
                        setViewsVisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                        footerPlaceOtherIconTv.text = countryLeaguePlayer.pos.toString()
                    }
                }
                footerNameTv.text = countryLeaguePlayer.name
                footerRankTv.text = countryLeaguePlayer.rank
                // The online indicator is hidden here and shown only by the friends branch, so
                // switching league types always leaves it in the right state.
                footerOnlineIconIv.gone()
                footerFlagIv.setImageDrawable(FlagHelper.getFlagDrawable(context, countryLeaguePlayer.ccode))
                // Chips go through toLetterFormat rather than being shown raw, unlike pos and lvl,
                // which use plain toString.
                footerWwCountTv.text = countryLeaguePlayer.chips.toLetterFormat()
                // A new Avatar is built from the player's avatarType and avatarName, and
                // AvatarHelper puts the resulting drawable into footerAvatarIv.
                AvatarHelper.setAvatarDrawable(footerAvatarIv, Avatar(countryLeaguePlayer.avatarType, countryLeaguePlayer.avatarName), context)
                footerLvlStarTv.text = countryLeaguePlayer.lvl.toString()
            }
            // Same steps as the country branch, reading the fields of worldLeaguePlayer.
            leagueType == "world" && worldLeaguePlayer != null -> {
                when (worldLeaguePlayer.pos) {
                    1 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_first_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    2 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_second_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    3 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_third_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    else -> {
                        footerPlaceIconIv.invisible()
                        setViewsVisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                        footerPlaceOtherIconTv.text = worldLeaguePlayer.pos.toString()
                    }
                }
                footerNameTv.text = worldLeaguePlayer.name
                footerRankTv.text = worldLeaguePlayer.rank
                footerOnlineIconIv.gone()
                footerFlagIv.setImageDrawable(FlagHelper.getFlagDrawable(context, worldLeaguePlayer.ccode))
                footerWwCountTv.text = worldLeaguePlayer.chips.toLetterFormat()
                AvatarHelper.setAvatarDrawable(footerAvatarIv, Avatar(worldLeaguePlayer.avatarType, worldLeaguePlayer.avatarName), context)
                footerLvlStarTv.text = worldLeaguePlayer.lvl.toString()
            }
            // The friends row differs from the other three: the rank slot shows status text
            // instead of a rank, and the online icon is made visible.
            leagueType == "friends" && friendsLeaguePlayer != null -> {
                when (friendsLeaguePlayer.pos) {
                    1 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_first_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    2 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_second_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    3 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_third_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    else -> {
                        footerPlaceIconIv.invisible()
                        setViewsVisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                        footerPlaceOtherIconTv.text = friendsLeaguePlayer.pos.toString()
                    }
                }
                footerNameTv.text = friendsLeaguePlayer.name
                // The rank slot gets the localized online string and white text; the player's own
                // rank is not read in this branch.
                footerRankTv.text = context.resources.getString(R.string.online)
                footerRankTv.setTextColor(ContextCompat.getColor(context, R.color.white))
                footerOnlineIconIv.visible()
                // Like the other branches, the flag drawable comes from FlagHelper using the
                // player's ccode and this view's context.
                footerFlagIv.setImageDrawable(FlagHelper.getFlagDrawable(context, friendsLeaguePlayer.ccode))
                footerWwCountTv.text = friendsLeaguePlayer.chips.toLetterFormat()
                AvatarHelper.setAvatarDrawable(footerAvatarIv, Avatar(friendsLeaguePlayer.avatarType, friendsLeaguePlayer.avatarName), context)
                footerLvlStarTv.text = friendsLeaguePlayer.lvl.toString()
            }
            // Same steps as the country branch, reading the fields of myLeaguePlayer.
            leagueType == "myLeague" && myLeaguePlayer != null -> {
                when (myLeaguePlayer.pos) {
                    1 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_first_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    2 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_second_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    3 -> {
                        footerPlaceIconIv.setImageResource(R.drawable.league_third_place)
                        footerPlaceIconIv.visible()
                        setViewsInvisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                    }
                    else -> {
                        footerPlaceIconIv.invisible()
                        setViewsVisible(footerPlaceOtherIconIv, footerPlaceOtherIconTv)
                        footerPlaceOtherIconTv.text = myLeaguePlayer.pos.toString()
                    }
                }
                footerNameTv.text = myLeaguePlayer.name
                // The rank is shown as given, with no text color set, while the friends branch
                // sets its color explicitly.
                footerRankTv.text = myLeaguePlayer.rank
                footerOnlineIconIv.gone()
                footerFlagIv.setImageDrawable(FlagHelper.getFlagDrawable(context, myLeaguePlayer.ccode))
                footerWwCountTv.text = myLeaguePlayer.chips.toLetterFormat()
                AvatarHelper.setAvatarDrawable(footerAvatarIv, Avatar(myLeaguePlayer.avatarType, myLeaguePlayer.avatarName), context)
                // The level is the last field written; by this point every footer view has been
                // updated from myLeaguePlayer.
                footerLvlStarTv.text = myLeaguePlayer.lvl.toString()
            }
        }
    }

}
