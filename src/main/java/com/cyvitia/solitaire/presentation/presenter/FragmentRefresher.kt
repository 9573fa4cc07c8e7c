package com.cyvitia.solitaire.presentation.presenter

/**
 * Describes the runnable of refreshing the recyclerView of the opened fragment
 */
internal class FragmentRefresher(private val type: String,
                                 private val presenter: WeeklyCompetitionPresenterImpl) :
        Runnable {

    /**
     * Runs on the UI thread, posted by handleWeeklyData.
     */
    override fun run() {
        presenter.view.updateFragmentRecyclerView(type)
    }
}
