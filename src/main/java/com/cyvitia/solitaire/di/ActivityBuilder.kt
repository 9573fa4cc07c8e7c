/*
 * Declares a Dagger Android injector for each of the app's activities, so a component that
 * includes this module can inject them. Each abstract method returns one activity type and carries
 * ContributesAndroidInjector, and Dagger generates a subcomponent per method, scoped to that
 * activity. Six methods attach an activity-specific module whose bindings are visible only inside
 * that activity's subcomponent. The other ten list no module and rely only on bindings from the
 * parent component.
 */
package com.cyvitia.solitaire.di

import com.cyvitia.solitaire.activity.CityActivity
import com.cyvitia.solitaire.activity.FriendsActivity
import com.cyvitia.solitaire.activity.LoginActivity
import com.cyvitia.solitaire.activity.MainActivity
import com.cyvitia.solitaire.activity.PlayerProfileActivity
import com.cyvitia.solitaire.activity.PostGameActivity
import com.cyvitia.solitaire.activity.PreGameActivity
import com.cyvitia.solitaire.activity.SettingsActivity
import com.cyvitia.solitaire.activity.ShopActivity
import com.cyvitia.solitaire.activity.Solitaire1VS1Activity
import com.cyvitia.solitaire.activity.SolitaireClassicActivity
import com.cyvitia.solitaire.activity.SolitaireClassicOnlineActivity
import com.cyvitia.solitaire.activity.SolitaireTutorialActivity
import com.cyvitia.solitaire.activity.SolitaireVegasOnlineActivity
import com.cyvitia.solitaire.activity.TournamentsActivity
import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity
import com.cyvitia.solitaire.di.module.FriendsActivityModule
import com.cyvitia.solitaire.di.module.LoginActivityModule
import com.cyvitia.solitaire.di.module.MainActivityModule
import com.cyvitia.solitaire.di.module.PlayerProfileActivityModule
import com.cyvitia.solitaire.di.module.SettingsActivityModule
import com.cyvitia.solitaire.di.module.WeeklyCompetitionActivityModule

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 *  Base activity builder class with an abstract methods for getting activities by a specific dagger 2 module.
 */
@Module
interface ActivityBuilder {

    /**
     * LoginActivityModule's bindings reach only the login activity's subcomponent, not other
     * activities.
     */
    @ContributesAndroidInjector(modules = [LoginActivityModule::class])
    fun bindLoginActivity(): LoginActivity

    @ContributesAndroidInjector(modules = [MainActivityModule::class])
    fun bindMainActivity(): MainActivity

    /**
     * With no modules listed, this activity can receive only what the enclosing component
     * provides.
     */
    @ContributesAndroidInjector
    fun bindSolitaireClassicActivity(): SolitaireClassicActivity

    @ContributesAndroidInjector
    fun bindSolitaireTutorialActivity(): SolitaireTutorialActivity

    /**
     * The method name plays no part in the lookup; the return type alone decides which activity
     * this injector serves.
     */
    @ContributesAndroidInjector
    fun bindSolitaireOneVsOneActivity(): Solitaire1VS1Activity

    @ContributesAndroidInjector
    fun bindSolitaireVegasActivity(): SolitaireVegasOnlineActivity

    /**
     * Bindings in FriendsActivityModule may depend on anything the parent component provides.
     */
    @ContributesAndroidInjector(modules = [FriendsActivityModule::class])
    fun bindFriendsActivity(): FriendsActivity

    @ContributesAndroidInjector(modules = [PlayerProfileActivityModule::class])
    fun bindPlayerProfileActivity(): PlayerProfileActivity

    @ContributesAndroidInjector(modules = [SettingsActivityModule::class])
    fun bindSettingsActivity(): SettingsActivity

    @ContributesAndroidInjector(modules = [WeeklyCompetitionActivityModule::class])
    fun bindWeeklyCompetitionActivity(): WeeklyCompetitionActivity

    @ContributesAndroidInjector
    fun bindCityActivity(): CityActivity

    @ContributesAndroidInjector
    fun bindShopActivity(): ShopActivity

    @ContributesAndroidInjector
    fun bindPreGameActivity(): PreGameActivity

    @ContributesAndroidInjector
    fun bindPostGameActivity(): PostGameActivity

    @ContributesAndroidInjector
    fun bindTournamentsActivity(): TournamentsActivity

    /**
     * Removing a method here leaves its activity without an injector factory, so injecting it at
     * runtime fails.
     */
    @ContributesAndroidInjector
    fun bindSolitaireClassicOnlineActivity(): SolitaireClassicOnlineActivity

}
