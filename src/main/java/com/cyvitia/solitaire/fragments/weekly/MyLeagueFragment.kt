/*
 * Shows the player's own weekly league: header labels and prizes, a countdown, and a RecyclerView
 * of MyLeaguePlayer rows read from Realm with a footer view. onViewCreated runs the setup in a
 * fixed order: styles first, because initTextStyles also assigns realm, and the list last, because
 * initRecyclerView queries realm. The league and timer subscriptions are built once per view,
 * started in onResume and stopped in onPause. The activity can call updateRecyclerView to re-query
 * Realm after new data arrives. Every click callback casts activity to WeeklyCompetitionActivity
 * and opens that activity's dialogs or requests, so the fragment depends on being hosted there.
 */
package com.cyvitia.solitaire.fragments.weekly

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvitia.solitaire.R
import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity
import com.cyvitia.solitaire.adapters.custom.stickyfooter.StickyFooterLayoutManager
import com.cyvitia.solitaire.adapters.decorators.LeaguesItemDecorator
import com.cyvitia.solitaire.adapters.weekly.MyLeagueContentAdapter
import com.cyvitia.solitaire.extensions.getApp
import com.cyvitia.solitaire.extensions.inflate
import com.cyvitia.solitaire.extensions.setOnClickAndScalingTouchListener
import com.cyvitia.solitaire.extensions.setSizeAndTypeFace
import com.cyvitia.solitaire.realm.MyLeaguePlayer
import com.cyvitia.solitaire.rx.subscriptions.LeaguesSubscription
import com.cyvitia.solitaire.rx.subscriptions.WeeklyTimerSubscription
import com.cyvitia.solitaire.socket.UserData
import com.cyvitia.solitaire.views.WeeklyFooterView
import io.realm.Realm
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_leagues.*

class MyLeagueFragment : Fragment() {

    private var contentAdapter: MyLeagueContentAdapter? = null
    @Inject
    lateinit var realm:Realm
    private lateinit var leaguesSubscription:LeaguesSubscription
    private lateinit var weeklyTimerSubscription: WeeklyTimerSubscription

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection fills realm before the view exists, but initTextStyles later reassigns it with
        // the default instance, and that instance is the one the list and updateRecyclerView
        // query.
        activity.getApp().component.inject(this)
        // With a null container nothing is inflated and null is returned.
        return container?.inflate(R.layout.fragment_leagues)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTextStyles()
        initButtons()
        initSubscriptions()
        initRecyclerView()
    }

    private fun initButtons(){
        leaguesLastWeekResultsButton.setOnClickAndScalingTouchListener {

            // Three cases: no cached results asks the activity to fetch them; cached results with
            // myLeague show the results dialog; cached results without myLeague show a
            // notification that there are no results.
            val weeklyResults = UserData.getLastWeekResults(activity)
            if(weeklyResults != null ){
                if(weeklyResults.myLeague != null){
                    (activity as WeeklyCompetitionActivity).lastWeekResultsDialog.show(0L, 0, null)
                }else{
                    (activity as WeeklyCompetitionActivity).notificationDialog.show(getString(R.string.weekly_competition), getString(R.string.there_are_no_results), 1, null)
                }
            }else{
                (activity as WeeklyCompetitionActivity).getLastWeekResults()
            }
        }

        leaguesLastWeekResultsButtonTv.setSizeAndTypeFace(0, 48, 0)

        leaguesLeagueInfoButtonIv.setOnClickAndScalingTouchListener {
            (activity as WeeklyCompetitionActivity).myLeagueInfoDialog.show()
        }
    }

    private fun initTextStyles(){
        //My League Info Layout
        leaguesLeagueNameTv.setSizeAndTypeFace(1, 23, 0)
        leaguesEndsInTv.setSizeAndTypeFace(0, 45, 0)
        leaguesEndsInCountTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusTv.setSizeAndTypeFace(0, 35, 0)
        leaguesPrizeBonusFirstPlaceTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusFirstPlaceCountTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusSecondPlaceTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusSecondPlaceCountTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusThirdPlaceTv.setSizeAndTypeFace(0, 45, 0)
        leaguesPrizeBonusThirdPlaceCountTv.setSizeAndTypeFace(0, 45, 0)

        //League Table
        leaguesNameTv.setSizeAndTypeFace(0, 45, 0)
        leaguesRankTv.setSizeAndTypeFace(0, 45, 0)
        leaguesWeeklyWinningsTv.setSizeAndTypeFace(0, 45, 0)


        //init realm
        realm = Realm.getDefaultInstance()

        // The footer avatar opens the current player's own profile, the same dialog the list
        // callback opens for a null value.
        leaguesFooterView.setOnAvatarClickListener(object:WeeklyFooterView.OnClickListener{
            override fun onAvatarClick() {
                (activity as WeeklyCompetitionActivity).profileDialog.showPlayerProfileDialog()
            }
        })


    }

    private fun initRecyclerView(){
        val context: Context? = activity
        // The footer view is passed in two argument positions, together with realm and the
        // "myLeague" key that initSubscriptions also passes to LeaguesSubscription.
        val stickyHeaderLayoutManager = StickyFooterLayoutManager(context, LinearLayoutManager.VERTICAL, false, leaguesFooterView, realm, leaguesFooterView, "myLeague")
        // The callback receives a value for the tapped row; when it is non-null the profile dialog
        // is shown first and then that player's data is requested through the activity.
        contentAdapter = MyLeagueContentAdapter(activity, realm.where(MyLeaguePlayer::class.java).findAll(),false, {
            if(it != null) {
                (activity as WeeklyCompetitionActivity).profileDialog.showProfileDialog()
                (activity as WeeklyCompetitionActivity).getLeaguePlayerInfo(it) //Request the player's data
            }else{
                (activity as WeeklyCompetitionActivity).profileDialog.showPlayerProfileDialog()
            }
        })
        leaguesRecyclerView.layoutManager = stickyHeaderLayoutManager
        leaguesRecyclerView.adapter = contentAdapter
        val leaguesItemDecorator = LeaguesItemDecorator(); leaguesRecyclerView.addItemDecoration(leaguesItemDecorator)
    }

    private fun initSubscriptions(){
        // The builder takes the coin and gem icons plus a count and icon view for each of the
        // first three places, and optionally the league name and icon views, all under the
        // "myLeague" key.
        leaguesSubscription = LeaguesSubscription.Builder(activity, "myLeague",
                leaguesPrizeBonusCoinIv,
                leaguesPrizeBonusGemIv,
                leaguesPrizeBonusFirstPlaceCountTv,
                leaguesPrizeBonusSecondPlaceCountTv,
                leaguesPrizeBonusThirdPlaceCountTv,
                leaguesPrizeBonusFirstPlaceIconIv,
                leaguesPrizeBonusSecondPlaceIconIv,
                leaguesPrizeBonusThirdPlaceIconIv)
                .leagueNameTv(leaguesLeagueNameTv)
                .leagueIconIv(leaguesIconIv)
                .build()

        // The timer is given the ends-in count view and does nothing until subscribed in onResume.
        weeklyTimerSubscription = WeeklyTimerSubscription(activity, leaguesEndsInCountTv)

    }

    // Re-runs the full MyLeaguePlayer query and passes the results to the adapter; before
    // initRecyclerView has created the adapter the call does nothing.
    fun updateRecyclerView(){
        if(contentAdapter != null){
            contentAdapter!!.updateData(realm.where(MyLeaguePlayer::class.java).findAll())
        }
    }

    // Both subscriptions are lateinit and set in onViewCreated, so they must exist before the
    // first resume; each subscribe here is paired with the unSubscribe in onPause.
    override fun onResume() {
        leaguesSubscription.subscribe()
        weeklyTimerSubscription.subscribe()
        super.onResume()
    }

    override fun onPause() {
        leaguesSubscription.unSubscribe()
        weeklyTimerSubscription.unSubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val TAG = "My League Fragment"
    }

}
