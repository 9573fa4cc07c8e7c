/*
 * Injects a Realm into a WorldLeagueFragment: injectMembers pulls one from the provider and passes
 * it to injectRealm, which assigns the fragment's realm field.
 */
package com.cyvitia.solitaire.fragments.weekly;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class WorldLeagueFragment_MembersInjector implements MembersInjector<WorldLeagueFragment> {
  private final Provider<Realm> realmProvider;

  public WorldLeagueFragment_MembersInjector(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<WorldLeagueFragment> create(Provider<Realm> realmProvider) {
    return new WorldLeagueFragment_MembersInjector(realmProvider);
  }

  @Override
  public void injectMembers(WorldLeagueFragment instance) {
    injectRealm(instance, realmProvider.get());
  }

  public static void injectRealm(WorldLeagueFragment instance, Realm realm) {
    // Static, so a caller can set a Realm by hand; nothing here checks it for null.
    instance.realm = realm;
  }
}
