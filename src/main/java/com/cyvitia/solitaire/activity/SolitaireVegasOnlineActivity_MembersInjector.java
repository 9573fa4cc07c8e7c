/*
 * Injects a SolitaireVegasOnlineActivity with the same four values that every BaseSocketActivity
 * receives. Providers passed to the constructor are kept for the injector's lifetime.
 * injectMembers reads each one and passes the result to the static setter on
 * BaseSocketActivity_MembersInjector, so the fields written are the ones declared on the base
 * class, not on this activity.
 */
package com.cyvitia.solitaire.activity;

import com.google.gson.Gson;
import com.cyvitia.solitaire.activity.base.BaseSocketActivity_MembersInjector;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class SolitaireVegasOnlineActivity_MembersInjector implements MembersInjector<SolitaireVegasOnlineActivity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  public SolitaireVegasOnlineActivity_MembersInjector(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    this.socketConnectionProvider = socketConnectionProvider;
    this.gsonProvider = gsonProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
  }

  /**
   * Factory that returns a new injector wrapping the given providers. No provider is called until
   * injectMembers runs.
   */
  public static MembersInjector<SolitaireVegasOnlineActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    return new SolitaireVegasOnlineActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider);
  }

  /**
   * Makes one get() call per provider, in order: socket, Gson, Realm, dialog controller. If a call
   * throws, the assignments already made stay in place.
   */
  @Override
  public void injectMembers(SolitaireVegasOnlineActivity instance) {
    BaseSocketActivity_MembersInjector.injectSocketConnection(
        instance,
        socketConnectionProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectGson(
        instance,
        gsonProvider.get()
    );
    // No null check is made: if realmProvider returns null, the realm field is set to null.
    BaseSocketActivity_MembersInjector.injectRealm(
        instance,
        realmProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectDialogController(
        instance,
        dialogControllerProvider.get()
    );
  }

}
