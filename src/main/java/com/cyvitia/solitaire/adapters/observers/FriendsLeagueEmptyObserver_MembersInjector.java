/*
 * Puts a Realm and a UI Handler into a FriendsLeagueEmptyObserver's fields after the object
 * already exists, using two Dagger providers held since construction. injectMembers takes one
 * value from each provider and passes it to a static setter that writes the field directly.
 * Callers that already hold the values can use those setters themselves.
 */
package com.cyvitia.solitaire.adapters.observers;

import android.os.Handler;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class FriendsLeagueEmptyObserver_MembersInjector implements MembersInjector<FriendsLeagueEmptyObserver> {
  private final Provider<Realm> realmProvider;

  private final Provider<Handler> handlerUiProvider;

  public FriendsLeagueEmptyObserver_MembersInjector(
      Provider<Realm> realmProvider, Provider<Handler> handlerUiProvider) {
    this.realmProvider = realmProvider;
    this.handlerUiProvider = handlerUiProvider;
  }

  public static MembersInjector<FriendsLeagueEmptyObserver> create(
      Provider<Realm> realmProvider, Provider<Handler> handlerUiProvider) {
    return new FriendsLeagueEmptyObserver_MembersInjector(realmProvider, handlerUiProvider);
  }

  @Override
  public void injectMembers(FriendsLeagueEmptyObserver instance) {
    // The Realm is set before the handler, and each call asks both providers again. If the Realm
    // provider throws, handlerUi stays unset.
    injectRealm(instance, realmProvider.get());
    injectHandlerUi(instance, handlerUiProvider.get());
  }

  public static void injectRealm(FriendsLeagueEmptyObserver instance, Realm realm) {
    instance.realm = realm;
  }

  public static void injectHandlerUi(FriendsLeagueEmptyObserver instance, Handler handlerUi) {
    instance.handlerUi = handlerUi;
  }
}
