/*
 * Binds the main screen's interfaces. MainPresenter resolves to MainPresenterImpl, and
 * MainActivity is supplied wherever MainView or MainScreenDialogController.DialogShow is
 * requested.
 */
package com.cyvitia.solitaire.di.module

import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.layout.dialogs.controller.MainScreenDialogController
import com.cyvitia.solitaire.presentation.presenter.MainPresenter
import com.cyvitia.solitaire.presentation.presenter.MainPresenterImpl
import com.cyvitia.solitaire.presentation.view.MainView

import dagger.Binds
import dagger.Module

/**
 * Class that links Presentation Presenter and View implementation classes
 */
@Module
interface MainActivityModule {

    /**
     * Anything that depends on DialogShow receives the MainActivity in the graph, the same type
     * that is also supplied as MainView.
     */
    @Binds
    fun bindDialogShow(mainActivity: MainActivity): MainScreenDialogController.DialogShow

    @Binds
    fun bindMainPresenter(mainPresenterImpl: MainPresenterImpl): MainPresenter


    @Binds
    fun bindMainView(mainActivity: MainActivity): MainView
}
