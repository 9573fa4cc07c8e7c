/*
 * Injects a Realm into a MyLeagueFragment: injectMembers takes one from the provider and passes it
 * to injectRealm, which assigns the fragment's realm field.
 */
package com.cyvitia.solitaire.fragments.weekly;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class MyLeagueFragment_MembersInjector implements MembersInjector<MyLeagueFragment> {
  private final Provider<Realm> realmProvider;

  public MyLeagueFragment_MembersInjector(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<MyLeagueFragment> create(Provider<Realm> realmProvider) {
    return new MyLeagueFragment_MembersInjector(realmProvider);
  }

  @Override
  public void injectMembers(MyLeagueFragment instance) {
    // The provider is queried at injection time, so the Realm must be obtainable by then.
    injectRealm(instance, realmProvider.get());
  }

  public static void injectRealm(MyLeagueFragment instance, Realm realm) {
    instance.realm = realm;
  }
}
