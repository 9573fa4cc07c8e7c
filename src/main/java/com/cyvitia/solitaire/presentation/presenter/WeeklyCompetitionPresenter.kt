/*
 * Contract between the weekly competition screen and its presenter: activity pause/resume
 * callbacks plus one handler per screen button.
 */
package com.cyvitia.solitaire.presentation.presenter

interface WeeklyCompetitionPresenter {
    fun onActivityPause()
    fun onActivityResume()
    fun onWeeklyCompetitionWordButtonClick()
    fun onWeeklyCompetitionCountryButtonClick()
    fun onWeeklyCompetitionFriendsButtonClick()
    fun onWeeklyCompetitionMyLeagueButtonClick()
    fun onWeeklyCompetitionBackButtonClick()
}
