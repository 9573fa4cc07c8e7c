/*
 * Shows the weekly competition's country league screen. It has a header with the user's flag,
 * prize and countdown text, and a list of CountryLeaguePlayer rows read from Realm. onCreateView
 * injects dependencies, including realm, before inflating, because onViewCreated later queries
 * realm when it builds the list. onViewCreated styles the header, wires the buttons, builds the
 * two subscriptions and attaches the list; onResume subscribes those subscriptions and onPause
 * unsubscribes them. Every click handler casts the host to WeeklyCompetitionActivity and calls its
 * dialogs or requests, so this fragment works only inside that activity.
 */
package com.cyvitia.solitaire.fragments.weekly

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity
import com.cyvitia.solitaire.adapters.custom.stickyfooter.StickyFooterLayoutManager
import com.cyvitia.solitaire.adapters.decorators.LeaguesItemDecorator
import com.cyvitia.solitaire.adapters.weekly.CountryLeagueContentAdapter
import com.cyvitia.solitaire.extensions.app
import com.cyvitia.solitaire.extensions.data
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.extensions.visible
import com.cyvitia.solitaire.realm.CountryLeaguePlayer
import com.cyvitia.solitaire.rx.subscriptions.LeaguesSubscription
import com.cyvitia.solitaire.rx.subscriptions.WeeklyTimerSubscription
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.socket.helpers.FlagHelper
import com.cyvitia.solitaire.views.WeeklyFooterView
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_leagues.*
import javax.inject.Inject

class CountryLeagueFragment : Fragment() {

    companion object {
        const val TAG = "Country League Fragment"
    }

    /**
     * Filled by the inject call in onCreateView; reading it before that throws, since it is
     * lateinit.
     */
    @Inject
    lateinit var realm: Realm

    /**
     * Both are assigned in initSubscriptions, called from onViewCreated; onResume and onPause read
     * them, so they rely on onViewCreated having run first.
     */
    private lateinit var leaguesSubscription: LeaguesSubscription
    private lateinit var weeklyTimerSubscription: WeeklyTimerSubscription

    /**
     * Nullable so that updateRecyclerView does nothing until initRecyclerView has built the
     * adapter.
     */
    private var countryLeagueAdapter: CountryLeagueContentAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run before anything touches realm, which first happens in initRecyclerView during
        // onViewCreated.
        activity.app.component.inject(this)

        // With a null container nothing is inflated and null is returned.
        return container?.inflate(R.layout.fragment_leagues)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindHeaderViews()
        initButtons()
        initSubscriptions()
        initRecyclerView()
    }

    private fun initButtons() {
        // Covers three cases: results loaded with a league of the user's own open the last-week
        // results dialog, results loaded without one show a "no results" notice, and results not
        // loaded yet are requested.
        leaguesLastWeekResultsButton.setOnClickAndScalingTouchListener {
            val lastWeekResults = UserData.getLastWeekResults(activity)
            if (lastWeekResults != null) {
                if (lastWeekResults.myLeague != null) {
                    (activity as WeeklyCompetitionActivity).lastWeekResultsDialog.show(0L, 2, null)
                } else {
                    (activity as WeeklyCompetitionActivity).notificationDialog.show(
                        getString(R.string.weekly_competition),
                        getString(R.string.there_are_no_results),
                        1,
                        null
                    )
                }
            } else {
                // Results not loaded yet: request them from the activity
                (activity as WeeklyCompetitionActivity).getLastWeekResults()
            }
        }

        leaguesLastWeekResultsButtonTv.setSizeAndTypeFace(0, 48, 0)

        leaguesLeagueInfoButtonIv.setOnClickAndScalingTouchListener {
            (activity as WeeklyCompetitionActivity).leagueInfoDialog.showCountryLeagueInfo()
        }
    }

    private fun bindHeaderViews() {
        // The placeholder is always shown; the flag image is set only when activity data exists,
        // and a null country code is passed through to FlagHelper as is.
        leaguesFlagPlaceholderIv.visible()
        activity.data?.let {
            leaguesFlagIv.apply {
                setImageDrawable(
                    FlagHelper.getFlagDrawable(
                        activity,
                        it.info?.ccode
                    )
                )
            }
        }

        leaguesLeagueNameTv.setSizeAndTypeFace(1, 23, 0)
        leaguesLeagueNameTv.text = activity.resources.getString(R.string.country_league)
        leaguesEndsInTv.setSizeAndTypeFace(0, 45, 0)
        leaguesEndsInCountTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusTv.setSizeAndTypeFace(0, 35, 0)
        leaguesPrizeBonusFirstPlaceTv
            .setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusFirstPlaceCountTv
            .setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusSecondPlaceTv
            .setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusSecondPlaceCountTv
            .setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusThirdPlaceTv
            .setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusThirdPlaceCountTv
            .setSizeAndTypeFace(0, 45, 0)
        leaguesNameTv.setSizeAndTypeFace(0, 45, 0)
        leaguesRankTv.setSizeAndTypeFace(0, 45, 0)
        leaguesWeeklyWinningsTv
            .setSizeAndTypeFace(0, 45, 0)

        // Tapping the footer avatar opens the current user's own profile dialog.
        leaguesFooterView
            .setOnAvatarClickListener(object : WeeklyFooterView.OnClickListener {
                override fun onAvatarClick() {
                    (activity as WeeklyCompetitionActivity).profileDialog.showPlayerProfileDialog()
                }
            })
    }

    private fun initRecyclerView() {
        // Receives leaguesFooterView both as the weekly footer and as the footer view, plus realm
        // and the league type "country", which matches the type given to LeaguesSubscription.
        val countryLeagueLayoutManager = StickyFooterLayoutManager(
            context = activity,
            orientation = OrientationHelper.VERTICAL,
            reverseLayout = false,
            weeklyFooterView = leaguesFooterView,
            realm = realm,
            footerView = leaguesFooterView,
            leagueType = "country"
        )

        // Gets all CountryLeaguePlayer rows at this moment, with autoUpdate off; later changes
        // reach the list only through updateRecyclerView. A tapped player opens the profile dialog
        // and then asks the activity for that player's info. A null player opens the user's own
        // profile instead.
        countryLeagueAdapter = CountryLeagueContentAdapter(
            context = activity,
            data = realm.where(CountryLeaguePlayer::class.java).findAll(),
            autoUpdate = false,
            itemClick = { player ->
                if (player != null) {
                    (activity as WeeklyCompetitionActivity).profileDialog.showProfileDialog()
                    (activity as WeeklyCompetitionActivity).getLeaguePlayerInfo(player)
                } else {
                    (activity as WeeklyCompetitionActivity).profileDialog.showPlayerProfileDialog()
                }
            }
        )

        leaguesRecyclerView.apply {
            layoutManager = countryLeagueLayoutManager
            adapter = countryLeagueAdapter
        }

        // Added once for each view creation, since initRecyclerView runs only from onViewCreated.
        leaguesRecyclerView.addItemDecoration(LeaguesItemDecorator())
    }

    private fun initSubscriptions() {
        // Hands over the prize icon and text views for first to third place, so this fragment
        // itself never writes prize values into them.
        leaguesSubscription = LeaguesSubscription.Builder(
            activity = activity,
            leagueType = "country",
            prizeChipsIconIv = leaguesPrizeBonusCoinIv,
            prizeGemsIconIv = leaguesPrizeBonusGemIv,
            firstPlacePrizeTv = leaguesPrizeBonusFirstPlaceCountTv,
            secondPlacePrizeTv = leaguesPrizeBonusSecondPlaceCountTv,
            thirdPlacePrizeTv = leaguesPrizeBonusThirdPlaceCountTv,
            firstPlaceIconIv = leaguesPrizeBonusFirstPlaceIconIv,
            secondPlaceIconIv = leaguesPrizeBonusSecondPlaceIconIv,
            thirdPlaceIconIv = leaguesPrizeBonusThirdPlaceIconIv
        ).build()

        // Gets leaguesEndsInCountTv, the countdown text that sits next to the "ends in" label.
        weeklyTimerSubscription = WeeklyTimerSubscription(
            context = activity,
            weeklyTimerTv = leaguesEndsInCountTv
        )
    }

    /**
     * Runs a fresh query for all CountryLeaguePlayer rows and passes it to the adapter; it does
     * nothing if the adapter is still null.
     */
    fun updateRecyclerView() {
        countryLeagueAdapter?.updateData(realm.where(CountryLeaguePlayer::class.java).findAll())
    }

    override fun onResume() {
        // Each resume subscribes and each following pause unsubscribes, so the two updates run
        // only while the fragment is in the foreground.
        leaguesSubscription.subscribe()
        weeklyTimerSubscription.subscribe()
        super.onResume()
    }

    override fun onPause() {
        leaguesSubscription.unSubscribe()
        weeklyTimerSubscription.unSubscribe()
        super.onPause()
    }
}
