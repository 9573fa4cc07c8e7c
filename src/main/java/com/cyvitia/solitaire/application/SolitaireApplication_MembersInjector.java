/*
 * Fills four fields of a SolitaireApplication from Dagger providers kept since construction: the
 * DDNA client, the socket connection, the Realm and the activity injector. injectMembers reads
 * each provider once per call in a fixed order and hands each value to a matching static setter.
 * Each setter assigns the field directly, so the fields must be visible from this package. The
 * setters can also inject a single field on its own, without the providers.
 */
package com.cyvitia.solitaire.application;

import android.app.Activity;

import com.deltadna.android.sdk.DDNA;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class SolitaireApplication_MembersInjector implements MembersInjector<SolitaireApplication> {
  private final Provider<DDNA> ddnaProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Realm> realmProvider;

  /**
   * This provider supplies the dispatcher that Dagger Android uses to route injection of each
   * Activity to the subcomponent bound for its class.
   */
  private final Provider<DispatchingAndroidInjector<Activity>> dispatchAndroidInjectorProvider;

  public SolitaireApplication_MembersInjector(
      Provider<DDNA> ddnaProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Realm> realmProvider,
      Provider<DispatchingAndroidInjector<Activity>> dispatchAndroidInjectorProvider) {
    this.ddnaProvider = ddnaProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.realmProvider = realmProvider;
    this.dispatchAndroidInjectorProvider = dispatchAndroidInjectorProvider;
  }

  /**
   * This static factory does the same as the constructor and takes the providers in the same
   * order.
   */
  public static MembersInjector<SolitaireApplication> create(Provider<DDNA> ddnaProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<Realm> realmProvider,
      Provider<DispatchingAndroidInjector<Activity>> dispatchAndroidInjectorProvider) {
    return new SolitaireApplication_MembersInjector(ddnaProvider, socketConnectionProvider, realmProvider, dispatchAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(SolitaireApplication instance) {
    // The steps run top to bottom. If a provider throws, the fields after it are never set, while
    // the fields before it keep their new values.
    injectDdna(instance, ddnaProvider.get());
    injectSocketConnection(instance, socketConnectionProvider.get());
    injectRealm(instance, realmProvider.get());
    injectDispatchAndroidInjector(instance, dispatchAndroidInjectorProvider.get());
  }

  public static void injectDdna(SolitaireApplication instance, DDNA ddna) {
    instance.ddna = ddna;
  }

  public static void injectSocketConnection(SolitaireApplication instance,
      SocketConnection socketConnection) {
    instance.socketConnection = socketConnection;
  }

  public static void injectRealm(SolitaireApplication instance, Realm realm) {
    instance.realm = realm;
  }

  public static void injectDispatchAndroidInjector(SolitaireApplication instance,
      DispatchingAndroidInjector<Activity> dispatchAndroidInjector) {
    instance.dispatchAndroidInjector = dispatchAndroidInjector;
  }
}
