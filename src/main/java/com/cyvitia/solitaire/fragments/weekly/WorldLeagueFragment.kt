/*
 * Shows the world league weekly standings: styled header labels, prize amounts, a countdown, a
 * ranked player list read from Realm, and a sticky footer for the current player. Injection
 * happens in onCreateView. onViewCreated then styles the views, wires the buttons, builds the
 * subscriptions and builds the list, in that order. The two subscriptions are built once per view,
 * started in onResume and stopped in onPause, so they run only while the fragment is resumed.
 * Every click is forwarded to dialogs or requests on the hosting activity, which is always cast to
 * WeeklyCompetitionActivity.
 */
package com.cyvitia.solitaire.fragments.weekly

import android.app.Fragment
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity
import com.cyvitia.solitaire.adapters.custom.stickyfooter.StickyFooterLayoutManager
import com.cyvitia.solitaire.adapters.decorators.LeaguesItemDecorator
import com.cyvitia.solitaire.adapters.weekly.WorldLeagueContentAdapter
import com.cyvitia.solitaire.extensions.getApp
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.realm.WorldLeaguePlayer
import com.cyvitia.solitaire.rx.subscriptions.LeaguesSubscription
import com.cyvitia.solitaire.rx.subscriptions.WeeklyTimerSubscription
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.views.WeeklyFooterView
import io.realm.Realm
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_leagues.*

class WorldLeagueFragment : Fragment() {

    // Stays null until initRecyclerView runs, so updateRecyclerView does nothing before then.
    private var adapter: WorldLeagueContentAdapter? = null
    // Set by the injection call in onCreateView, which runs before initRecyclerView queries it.
    @Inject
    lateinit var realm: Realm
    // Assigned in initSubscriptions, and onResume and onPause read it, so the view must have been
    // created by then.
    private lateinit var leaguesSubscription: LeaguesSubscription
    private lateinit var weeklyTimerSubscription: WeeklyTimerSubscription

    companion object {
        const val TAG = "World League Fragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before the view exists so that realm is ready for onViewCreated.
        activity.getApp().component.inject(this)
        // If there is no container, this returns null and no view is created.
        return container?.inflate(R.layout.fragment_leagues)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        initButtons()
        // Must run before the first onResume, which subscribes these objects. It reads the prize
        // and timer views, so it comes after the layout is inflated.
        initSubscriptions()
        initRecyclerView()
    }

    private fun initButtons() {
        // Handles three cases: stored results with a league open the results dialog, stored
        // results without a league show a no-results notice, and no stored results ask the
        // activity to fetch them.
        leaguesLastWeekResultsButton.setOnClickAndScalingTouchListener {
            val lastWeekResults = UserData.getLastWeekResults(activity)
            if (lastWeekResults != null) {
                // A non-null result can still have no league, so that is checked on its own.
                if (lastWeekResults.myLeague != null)
                    (activity as WeeklyCompetitionActivity).lastWeekResultsDialog.show(0L, 3, null)
                else
                    (activity as WeeklyCompetitionActivity).notificationDialog.show(
                        getString(R.string.weekly_competition),
                        getString(R.string.there_are_no_results), 1, null
                    )
            } else {
                (activity as WeeklyCompetitionActivity).getLastWeekResults()
            }
        }
        leaguesLastWeekResultsButtonTv.setSizeAndTypeFace(0, 48, 0)
        leaguesLeagueInfoButtonIv.setOnClickAndScalingTouchListener {
            (activity as WeeklyCompetitionActivity).leagueInfoDialog.showWorldLeagueInfo()
        }
    }

    private fun initViews() {
        leaguesIconIv.setImageResource(R.drawable.league_world_icon)
        leaguesLeagueNameTv.setSizeAndTypeFace(1, 23, 0)
        leaguesLeagueNameTv.text = activity.resources.getString(R.string.world_league)
        leaguesEndsInTv.setSizeAndTypeFace(0, 45, 0)
        leaguesEndsInCountTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusTv.setSizeAndTypeFace(0, 35, 0)
        leaguesPrizeBonusFirstPlaceTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusFirstPlaceCountTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusSecondPlaceTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusSecondPlaceCountTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusThirdPlaceTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusThirdPlaceCountTv.setSizeAndTypeFace(0, 45, 0)
        leaguesNameTv.setSizeAndTypeFace(0, 45, 0)
        leaguesRankTv.setSizeAndTypeFace(0, 45, 0)
        leaguesWeeklyWinningsTv.setSizeAndTypeFace(0, 45, 0)
        leaguesFooterView.setOnAvatarClickListener(object : WeeklyFooterView.OnClickListener{
            override fun onAvatarClick() {
                (activity as WeeklyCompetitionActivity).profileDialog.showPlayerProfileDialog()
            }
        })
    }

    private fun initRecyclerView() {
        // Uses the same "world" key that is passed to the leagues subscription.
        val layoutManager = StickyFooterLayoutManager(
            activity,
            RecyclerView.VERTICAL,
            false,
            leaguesFooterView,
            realm,
            leaguesFooterView,
            "world"
        )
        // Lists every WorldLeaguePlayer row. The click callback receives either a player or null.
        adapter = WorldLeagueContentAdapter(
            activity,
            realm.where(WorldLeaguePlayer::class.java).findAll(),
            false
        ) {
            // For another player, it opens the profile dialog first and then asks the activity for
            // that player's data. Null means the player's own profile.
            if (it != null) {
                (activity as WeeklyCompetitionActivity).profileDialog.showProfileDialog()
                (activity as WeeklyCompetitionActivity).getLeaguePlayerInfo(it)
            } else {
                (activity as WeeklyCompetitionActivity).profileDialog.showPlayerProfileDialog()
            }
        }
        leaguesRecyclerView.layoutManager = layoutManager
        leaguesRecyclerView.adapter = adapter
        leaguesRecyclerView.addItemDecoration(LeaguesItemDecorator())
    }

    private fun initSubscriptions() {
        leaguesSubscription = LeaguesSubscription.Builder(
            activity,
            "world",
            leaguesPrizeBonusCoinIv,
            leaguesPrizeBonusGemIv,
            leaguesPrizeBonusFirstPlaceCountTv,
            leaguesPrizeBonusSecondPlaceCountTv,
            leaguesPrizeBonusThirdPlaceCountTv,
            leaguesPrizeBonusFirstPlaceIconIv,
            leaguesPrizeBonusSecondPlaceIconIv,
            leaguesPrizeBonusThirdPlaceIconIv
        ).build()
        // Fills leaguesEndsInCountTv with the countdown while subscribed.
        weeklyTimerSubscription = WeeklyTimerSubscription(activity, leaguesEndsInCountTv)
    }

    // Runs a fresh query for all rows and passes it to the adapter. It does nothing if the list
    // has not been built yet.
    fun updateRecyclerView() {
        adapter?.updateData(realm.where(WorldLeaguePlayer::class.java).findAll())
    }

    override fun onResume() {
        // The subscriptions are started on every resume, reusing the objects built in
        // onViewCreated.
        leaguesSubscription.subscribe()
        weeklyTimerSubscription.subscribe()
        super.onResume()
    }

    override fun onPause() {
        // Unsubscribing here stops the prize and countdown updates while the fragment is paused.
        // They start again on the next onResume.
        leaguesSubscription.unSubscribe()
        weeklyTimerSubscription.unSubscribe()
        super.onPause()
    }
}
