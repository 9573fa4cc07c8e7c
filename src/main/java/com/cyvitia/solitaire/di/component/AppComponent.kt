/*
 * Defines the app-wide Dagger graph built from AppModule, ActivityBuilder and
 * AndroidInjectionModule, where each @Singleton binding is created once per component instance.
 * Its inject methods fill the @Inject fields of objects that Dagger does not construct itself,
 * such as the application, the socket classes, fragments and helpers. AppModule takes a Context in
 * its constructor, so the component's builder must be handed an AppModule instance before build.
 */
package com.cyvitia.solitaire.di.component

import com.cyvitia.solitaire.adapters.observers.FriendsLeagueEmptyObserver
import com.cyvitia.solitaire.application.SolitaireApplication
import com.cyvitia.solitaire.controllers.DrawHelper
import com.cyvitia.solitaire.di.ActivityBuilder
import com.cyvitia.solitaire.di.module.AppModule
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogInboxFragment
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogInviteFriendsFragment
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogRequestGiftsFragment
import com.cyvitia.solitaire.fragments.gifts.GiftsDialogSendFreeChipsFragment
import com.cyvitia.solitaire.fragments.weekly.CountryLeagueFragment
import com.cyvitia.solitaire.fragments.weekly.FriendsLeagueFragment
import com.cyvitia.solitaire.fragments.weekly.MyLeagueFragment
import com.cyvitia.solitaire.fragments.weekly.WorldLeagueFragment
import com.cyvitia.solitaire.socket.MessageHandler
import com.cyvitia.solitaire.socket.SocketConnection

import dagger.Component
import dagger.android.AndroidInjectionModule

import javax.inject.Singleton

/**
 * Component Interface that creates AppComponent with specified modules or classes
 */
@Singleton
@Component(modules = [AppModule::class, ActivityBuilder::class, AndroidInjectionModule::class])
interface AppComponent {

    // All classes that can be used in Injection
    fun inject(application: SolitaireApplication)
    fun inject(messageHandler: MessageHandler)
    fun inject(socketConnection: SocketConnection)

    /**
     * Fragments and the observer are not created by Dagger, so each must call its matching inject
     * before it reads any injected field.
     */
    fun inject(countryLeagueFragment: CountryLeagueFragment)
    fun inject(friendsLeagueFragment: FriendsLeagueFragment)
    fun inject(myLeagueFragment: MyLeagueFragment)
    fun inject(worldLeagueFragment: WorldLeagueFragment)
    fun inject(friendsLeagueEmptyObserver: FriendsLeagueEmptyObserver)

    fun inject(drawHelper: DrawHelper)


    fun inject(giftsDialogInboxFragment : GiftsDialogInboxFragment)
    fun inject(giftsDialogInviteFriendsFragment: GiftsDialogInviteFriendsFragment)
    fun inject(giftsDialogRequestGiftsFragment: GiftsDialogRequestGiftsFragment)
    fun inject(giftsDialogSendFreeChipsFragment: GiftsDialogSendFreeChipsFragment)

}
