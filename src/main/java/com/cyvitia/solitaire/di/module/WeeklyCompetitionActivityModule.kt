/*
 * Links the weekly competition screen's interfaces to their concrete types. A request for
 * WeeklyCompetitionPresenter yields WeeklyCompetitionPresenterImpl, and a request for
 * WeeklyCompetitionView yields the WeeklyCompetitionActivity instance in the graph, so the
 * presenter can reach its activity through the interface.
 */
package com.cyvitia.solitaire.di.module

import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity
import com.cyvitia.solitaire.presentation.presenter.WeeklyCompetitionPresenter
import com.cyvitia.solitaire.presentation.presenter.WeeklyCompetitionPresenterImpl
import com.cyvitia.solitaire.presentation.view.WeeklyCompetitionView

import dagger.Binds
import dagger.Module

/**
 * Module that links Presentation Presenter and View implementation classes
 */
@Module
interface WeeklyCompetitionActivityModule {

    @Binds
    fun bindWeeklyCompetitionPresenter(weeklyCompetitionPresenterImpl: WeeklyCompetitionPresenterImpl) : WeeklyCompetitionPresenter

    @Binds
    fun bindWeeklyCompetitionView(weeklyCompetitionActivity: WeeklyCompetitionActivity) : WeeklyCompetitionView
}
