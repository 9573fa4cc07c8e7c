/*
 * Injects a Realm into a CountryLeagueFragment: injectMembers pulls one from the provider and
 * passes it to injectRealm, which assigns the fragment's realm field.
 */
package com.cyvitia.solitaire.fragments.weekly;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class CountryLeagueFragment_MembersInjector implements MembersInjector<CountryLeagueFragment> {
  private final Provider<Realm> realmProvider;

  public CountryLeagueFragment_MembersInjector(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<CountryLeagueFragment> create(Provider<Realm> realmProvider) {
    return new CountryLeagueFragment_MembersInjector(realmProvider);
  }

  @Override
  public void injectMembers(CountryLeagueFragment instance) {
    // Each call asks the provider again, so repeated injection replaces the earlier Realm.
    injectRealm(instance, realmProvider.get());
  }

  public static void injectRealm(CountryLeagueFragment instance, Realm realm) {
    instance.realm = realm;
  }
}
