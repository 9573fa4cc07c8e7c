/*
 * Binds the friends screen's interfaces to their implementations. A request for FriendsPresenter
 * yields FriendsPresenterImpl, and a request for FriendsView yields the FriendsActivity instance
 * in the graph.
 */
package com.cyvitia.solitaire.di.module

import com.cyvitia.solitaire.activity.FriendsActivity
import com.cyvitia.solitaire.presentation.presenter.FriendsPresenter
import com.cyvitia.solitaire.presentation.presenter.FriendsPresenterImpl
import com.cyvitia.solitaire.presentation.view.FriendsView

import dagger.Binds
import dagger.Module

/**
 * Module that links Presentation Presenter and View implementation classes
 */
@Module
interface FriendsActivityModule {

    @Binds
    fun bindFriendsPresenter(friendsPresenterImpl: FriendsPresenterImpl): FriendsPresenter

    @Binds
    fun bindFriendsView(friendsActivity: FriendsActivity): FriendsView
}
