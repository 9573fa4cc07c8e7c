/*
 * Binds SettingsPresenter to SettingsPresenterImpl and SettingsView to the SettingsActivity
 * instance. Either interface can then be injected into the settings screen's classes without
 * naming the concrete types.
 */
package com.cyvitia.solitaire.di.module

import com.cyvitia.solitaire.activity.SettingsActivity
import com.cyvitia.solitaire.presentation.presenter.SettingsPresenter
import com.cyvitia.solitaire.presentation.presenter.SettingsPresenterImpl
import com.cyvitia.solitaire.presentation.view.SettingsView

import dagger.Binds
import dagger.Module

/**
 * Module that links Presentation Presenter and View implementation classes
 */
@Module
interface SettingsActivityModule {

    @Binds
    fun bindSettingsPresenter(settingsPresenterImpl: SettingsPresenterImpl): SettingsPresenter

    @Binds
    fun bindSettingsView(settingsActivity: SettingsActivity): SettingsView
}
