/*
 * Aliases the player profile presenter and view interfaces to PlayerProfilePresenterImpl and the
 * PlayerProfileActivity instance. Although the methods are named provide, they are bodiless @Binds
 * declarations, so Dagger generates no factory for them.
 */
package com.cyvitia.solitaire.di.module

import com.cyvitia.solitaire.activity.PlayerProfileActivity
import com.cyvitia.solitaire.presentation.presenter.PlayerProfilePresenter
import com.cyvitia.solitaire.presentation.presenter.PlayerProfilePresenterImpl
import com.cyvitia.solitaire.presentation.view.PlayerProfileView

import dagger.Binds
import dagger.Module

/**
 * Module that links Presentation Presenter and View implementation classes
 */
@Module
interface PlayerProfileActivityModule {

    @Binds
    fun providePlayerProfilePresenter(playerProfilePresenterImpl: PlayerProfilePresenterImpl) : PlayerProfilePresenter

    @Binds
    fun providePlayerProfileView(playerProfileActivity: PlayerProfileActivity) : PlayerProfileView
}
