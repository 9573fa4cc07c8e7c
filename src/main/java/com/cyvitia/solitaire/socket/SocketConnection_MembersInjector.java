/*
 * Sets the gson and realm fields of a SocketConnection that already exists, taking values from two
 * Dagger providers, Gson first and then Realm. The static setters can also be used alone.
 */
package com.cyvitia.solitaire.socket;

import com.google.gson.Gson;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class SocketConnection_MembersInjector implements MembersInjector<SocketConnection> {
  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  public SocketConnection_MembersInjector(Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider) {
    this.gsonProvider = gsonProvider;
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<SocketConnection> create(Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider) {
    return new SocketConnection_MembersInjector(gsonProvider, realmProvider);
  }

  @Override
  public void injectMembers(SocketConnection instance) {
    // get() runs on every injectMembers call, so providers without a scope may give each
    // connection its own instance.
    injectGson(instance, gsonProvider.get());
    injectRealm(instance, realmProvider.get());
  }

  public static void injectGson(SocketConnection instance, Gson gson) {
    instance.gson = gson;
  }

  /**
   * Writes the field directly without checking it, so a null Realm is stored as given.
   */
  public static void injectRealm(SocketConnection instance, Realm realm) {
    instance.realm = realm;
  }
}
