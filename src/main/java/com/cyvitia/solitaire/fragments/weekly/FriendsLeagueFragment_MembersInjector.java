/*
 * Injects a Realm into a FriendsLeagueFragment: injectMembers pulls one from the provider and
 * passes it to injectRealm, which assigns the fragment's realm field.
 */
package com.cyvitia.solitaire.fragments.weekly;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class FriendsLeagueFragment_MembersInjector implements MembersInjector<FriendsLeagueFragment> {
  private final Provider<Realm> realmProvider;

  public FriendsLeagueFragment_MembersInjector(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<FriendsLeagueFragment> create(Provider<Realm> realmProvider) {
    return new FriendsLeagueFragment_MembersInjector(realmProvider);
  }

  @Override
  public void injectMembers(FriendsLeagueFragment instance) {
    injectRealm(instance, realmProvider.get());
  }

  public static void injectRealm(FriendsLeagueFragment instance, Realm realm) {
    // Writes the field directly, so realm must be visible from this package.
    instance.realm = realm;
  }
}
