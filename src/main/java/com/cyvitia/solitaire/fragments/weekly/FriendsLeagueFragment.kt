/*
 * Shows the friends league page of the weekly competition: it injects a Realm, inflates the shared
 * leagues layout, then styles the header, wires its buttons, builds two subscriptions that write
 * prize and countdown values into views, and fills a RecyclerView from stored FriendsLeaguePlayer
 * rows. The subscriptions run only between onResume and onPause. The list adapter is built with
 * autoUpdate off, so new Realm data reaches the screen only through updateRecyclerView. Every
 * dialog and network request goes through the host activity cast to WeeklyCompetitionActivity, so
 * the fragment must be hosted by that activity.
 */
package com.cyvitia.solitaire.fragments.weekly

import android.app.Fragment
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity
import com.cyvitia.solitaire.adapters.custom.stickyfooter.StickyFooterLayoutManager
import com.cyvitia.solitaire.adapters.decorators.LeaguesItemDecorator
import com.cyvitia.solitaire.adapters.observers.FriendsLeagueEmptyObserver
import com.cyvitia.solitaire.adapters.weekly.FriendsLeagueContentAdapter
import com.cyvitia.solitaire.extensions.getApp
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.realm.FriendsLeaguePlayer
import com.cyvitia.solitaire.rx.subscriptions.LeaguesSubscription
import com.cyvitia.solitaire.rx.subscriptions.WeeklyTimerSubscription
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.views.WeeklyFooterView
import io.realm.Realm
import javax.inject.Inject

class FriendsLeagueFragment : Fragment() {

    companion object {
        const val TAG = "Friends League Fragment"
    }

    /**
     * Set by the inject call in onCreateView, which must run before initRecyclerView and
     * updateRecyclerView query it.
     */
    @Inject
    lateinit var realm: Realm

    /**
     * Both are built in initSubscriptions during onViewCreated, which the fragment lifecycle runs
     * before onResume first touches them.
     */
    private lateinit var leaguesSubscription: LeaguesSubscription
    private lateinit var weeklyTimerSubscription: WeeklyTimerSubscription

    /**
     * Nullable so that updateRecyclerView does nothing if it is called before initRecyclerView has
     * built the adapter.
     */
    private var contentAdapter: FriendsLeagueContentAdapter? = null
    /**
     * Registered on the adapter in initRecyclerView, so it is told of each data change the adapter
     * reports.
     */
    private lateinit var emptyObserver: FriendsLeagueEmptyObserver

    /**
     * Injection is done here, before any view setup, so realm is ready when onViewCreated runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity.getApp().component.inject(this)
        return container?.inflate(R.layout.fragment_leagues)
    }

    /**
     * All four setup steps need the inflated view, and all finish before onResume subscribes.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initButtons()
        initSubscriptions()
        initRecyclerView()
    }

    private fun initButtons() {
        view!!
            .findViewById<ConstraintLayout>(R.id.leaguesLastWeekResultsButton)
            .setOnClickAndScalingTouchListener {
                // Three outcomes: with no cached results the activity is asked to fetch them; with
                // results but no myLeague a notification says there are none; otherwise the last
                // week results dialog opens.
                val lastWeekResults = UserData.getLastWeekResults(activity)
                if (lastWeekResults != null) {
                    if (lastWeekResults.myLeague != null) {
                        (activity as WeeklyCompetitionActivity).lastWeekResultsDialog.show(0L, 1, null)
                    } else {
                        (activity as WeeklyCompetitionActivity).notificationDialog.show(
                            title = getString(R.string.weekly_competition),
                            message = getString(R.string.there_are_no_results), type = 1, endListener = null
                        )
                    }
                } else {
                    (activity as WeeklyCompetitionActivity).getLastWeekResults()
                }
            }

        view!!
            .findViewById<TextView>(R.id.leaguesLastWeekResultsButtonTv)
            .setSizeAndTypeFace(0, 48, 0)

        // The info icon opens the friends league variant of the league info dialog.
        view!!
            .findViewById<ImageView>(R.id.leaguesLeagueInfoButtonIv)
            .setOnClickAndScalingTouchListener {
                (activity as WeeklyCompetitionActivity).leagueInfoDialog.showFriendsLeagueInfo()
            }
    }

    /**
     * Sets the friends icon and title, then applies setSizeAndTypeFace to each label; the view
     * with leaguesNameTv is styled here and also handed to the empty observer later.
     */
    private fun initViews() {
        view!!
            .findViewById<ImageView>(R.id.leaguesIconIv)
            .setImageResource(R.drawable.league_friends_icon)

        view!!
            .findViewById<TextView>(R.id.leaguesLeagueNameTv)
            .setSizeAndTypeFace(1, 23, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesLeagueNameTv).also {
                it.text = activity.resources.getString(R.string.friends_league)
            }

        view!!
            .findViewById<TextView>(R.id.leaguesEndsInTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesEndsInCountTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesPrizeBonusTv)
            .setSizeAndTypeFace(0, 35, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesPrizeBonusFirstPlaceTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesPrizeBonusFirstPlaceCountTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesPrizeBonusSecondPlaceTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesPrizeBonusSecondPlaceCountTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesPrizeBonusThirdPlaceTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesPrizeBonusThirdPlaceCountTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesNameTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesRankTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesWeeklyWinningsTv)
            .setSizeAndTypeFace(0, 45, 0)

        view!!
            .findViewById<TextView>(R.id.leaguesEmptyTv)
            .setSizeAndTypeFace(0, 30, 0)

        // Tapping the avatar in the sticky footer opens the player profile dialog, the same dialog
        // a list item with a null id opens.
        view!!
            .findViewById<WeeklyFooterView>(R.id.leaguesFooterView)
            .setOnAvatarClickListener(object: WeeklyFooterView.OnClickListener {
                override fun onAvatarClick() {
                    (activity as WeeklyCompetitionActivity).profileDialog.showPlayerProfileDialog()
                }

            })
    }

    private fun initRecyclerView() {
        val context = activity
        // The same footer instance is passed to the layout manager twice, as footerView and as
        // weeklyFooterView.
        val footerView: WeeklyFooterView = view!!.findViewById(R.id.leaguesFooterView)

        // orientation 1 = vertical
        val manager = StickyFooterLayoutManager(
            context = context,
            orientation = 1,
            reverseLayout = false,
            footerView = footerView,
            realm = realm,
            weeklyFooterView = footerView,
            leagueType = "friends"
        )

        val emptyTv = view!!.findViewById<TextView>(R.id.leaguesEmptyTv)
        val nameTv = view!!.findViewById<TextView>(R.id.leaguesNameTv)
        val rankTv = view!!.findViewById<TextView>(R.id.leaguesRankTv)
        val winNumTv = view!!.findViewById<TextView>(R.id.leaguesWeeklyWinningsTv)

        // Gets the list, the empty message and the name, rank and winnings column labels, so it
        // can act on them when the adapter reports changes.
        emptyObserver = FriendsLeagueEmptyObserver(
            recyclerView = view!!.findViewById(R.id.leaguesRecyclerView),
            emptyTextView = emptyTv,
            nameTextView = nameTv,
            rankTextView = rankTv,
            wwTextView = winNumTv,
            context = context
        )

        // Starts from every FriendsLeaguePlayer row, unsorted and unfiltered in this query; with
        // autoUpdate false, later Realm writes show only after updateRecyclerView runs.
        contentAdapter = FriendsLeagueContentAdapter(
            context = context,
            data = realm.where(FriendsLeaguePlayer::class.java).findAll(),
            autoUpdate = false,
            itemClickListener = { id ->
                run {
                    // A non-null id is another player: the profile dialog opens first, then the
                    // activity is asked for that player's info. A null id opens the player profile
                    // dialog instead.
                    if (id != null) {
                        (activity as WeeklyCompetitionActivity).profileDialog.showProfileDialog()
                        (activity as WeeklyCompetitionActivity).getLeaguePlayerInfo(id)
                    } else {
                        (activity as WeeklyCompetitionActivity).profileDialog.showPlayerProfileDialog()
                    }
                }
            }
        )

        // Registered before the adapter is attached below, so the observer hears the first data
        // the list shows.
        contentAdapter?.registerAdapterDataObserver(emptyObserver)

        // The sticky footer layout manager must be set along with the adapter; it is the one built
        // above with the friends league type.
        view!!.findViewById<RecyclerView>(R.id.leaguesRecyclerView).apply {
            layoutManager = manager
            adapter = contentAdapter
        }

        // Added once per view creation; each onViewCreated builds a new RecyclerView setup from
        // scratch.
        view!!.findViewById<RecyclerView>(R.id.leaguesRecyclerView).addItemDecoration(
            LeaguesItemDecorator()
        )
    }

    private fun initSubscriptions() {
        val context = activity

        // Views are looked up once here and passed to the builder, which keeps them for writing
        // prize values while subscribed.
        val coinIv = view!!.findViewById<ImageView>(R.id.leaguesPrizeBonusCoinIv)
        val gemIv = view!!.findViewById<ImageView>(R.id.leaguesPrizeBonusGemIv)
        val firstPlaceCountTv = view!!.findViewById<TextView>(R.id.leaguesPrizeBonusFirstPlaceCountTv)
        val secondPlaceCountTv = view!!.findViewById<TextView>(R.id.leaguesPrizeBonusSecondPlaceCountTv)
        val thirdPlaceCountTv = view!!.findViewById<TextView>(R.id.leaguesPrizeBonusThirdPlaceCountTv)
        val firstPlaceTrophyIv= view!!.findViewById<ImageView>(R.id.leaguesPrizeBonusFirstPlaceIconIv)
        val secondPlaceTrophyIv = view!!.findViewById<ImageView>(R.id.leaguesPrizeBonusSecondPlaceIconIv)
        val thirdPLaceTrophyIv = view!!.findViewById<ImageView>(R.id.leaguesPrizeBonusThirdPlaceIconIv)

        // Uses the same "friends" league type as the layout manager, so both read the same league.
        leaguesSubscription = LeaguesSubscription.Builder(
            activity = context,
            leagueType = "friends",
            prizeChipsIconIv = coinIv,
            prizeGemsIconIv = gemIv,
            firstPlacePrizeTv = firstPlaceCountTv,
            secondPlacePrizeTv = secondPlaceCountTv,
            thirdPlacePrizeTv = thirdPlaceCountTv,
            firstPlaceIconIv = firstPlaceTrophyIv,
            secondPlaceIconIv = secondPlaceTrophyIv,
            thirdPlaceIconIv = thirdPLaceTrophyIv
        ).build()

        // The countdown is written into leaguesEndsInCountTv, the value beside the "ends in"
        // label.
        weeklyTimerSubscription = WeeklyTimerSubscription(
            context = activity,
            weeklyTimerTv = view!!.findViewById(R.id.leaguesEndsInCountTv))
    }

    /**
     * Called from outside the fragment when new friends league rows are stored; it re-runs the
     * full query and hands the new results to the adapter.
     */
    fun updateRecyclerView() {
        contentAdapter?.updateData(realm.where(FriendsLeaguePlayer::class.java).findAll())
    }

    /**
     * Subscribing here and stopping in onPause keeps prize and timer updates limited to when the
     * fragment is in the foreground.
     */
    override fun onResume() {
        leaguesSubscription.subscribe()
        weeklyTimerSubscription.subscribe()
        super.onResume()
    }

    /**
     * Mirrors onResume, so each subscribe is paired with exactly one unSubscribe.
     */
    override fun onPause() {
        leaguesSubscription.unSubscribe()
        weeklyTimerSubscription.unSubscribe()
        super.onPause()
    }

    /**
     * The subscriptions are already stopped by onPause, which the lifecycle always runs before
     * onDestroyView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
