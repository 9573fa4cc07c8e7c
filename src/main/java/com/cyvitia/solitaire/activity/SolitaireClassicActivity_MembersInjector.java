/*
 * Sets up a SolitaireClassicActivity by copying one value from each of four providers into the
 * fields that BaseSocketActivity declares. The constructor only keeps the providers. injectMembers
 * calls get() on each one in turn and hands the result to the matching static setter on
 * BaseSocketActivity_MembersInjector, so the values it injects come from those setters alone.
 */
package com.cyvitia.solitaire.activity;

import com.google.gson.Gson;
import com.cyvitia.solitaire.activity.base.BaseSocketActivity_MembersInjector;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class SolitaireClassicActivity_MembersInjector implements MembersInjector<SolitaireClassicActivity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  public SolitaireClassicActivity_MembersInjector(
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
   * Factory method, equivalent to calling the constructor. Because it keeps the providers without
   * calling them, a failing provider shows up only later, during injectMembers.
   */
  public static MembersInjector<SolitaireClassicActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    return new SolitaireClassicActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider);
  }

  /**
   * Performs the four assignments in a fixed order: socket, Gson, Realm, dialog controller. An
   * exception from a later provider leaves the earlier fields already set on the instance.
   */
  @Override
  public void injectMembers(SolitaireClassicActivity instance) {
    BaseSocketActivity_MembersInjector.injectSocketConnection(
        instance,
        socketConnectionProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectGson(
        instance,
        gsonProvider.get()
    );
    // No value is checked for null here, so a null from realmProvider is stored in the field as it
    // is.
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
