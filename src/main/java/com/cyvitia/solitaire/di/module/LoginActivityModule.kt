/*
 * Maps LoginPresenter to LoginPresenterImpl and LoginView to the LoginActivity instance. The
 * presenter can then receive its view without depending on the activity class, and @Binds adds no
 * factory of its own.
 */
package com.cyvitia.solitaire.di.module

import com.cyvitia.solitaire.activity.LoginActivity
import com.cyvitia.solitaire.presentation.presenter.LoginPresenter
import com.cyvitia.solitaire.presentation.presenter.LoginPresenterImpl
import com.cyvitia.solitaire.presentation.view.LoginView

import dagger.Binds
import dagger.Module

/**
 * Class that links Presentation Presenter and View implementation classes
 */
@Module
interface LoginActivityModule {

    @Binds
    fun bindLoginPresenter(loginPresenterImpl: LoginPresenterImpl): LoginPresenter

    @Binds
    fun bindLoginView(loginActivity: LoginActivity): LoginView
}
