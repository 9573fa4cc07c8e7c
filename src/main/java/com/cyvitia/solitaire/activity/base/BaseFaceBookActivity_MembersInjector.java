/*
 * Provides a BaseFaceBookActivity with the four dependencies of BaseSocketActivity. The
 * constructor keeps four providers. injectMembers reads them in a fixed order and passes each
 * result to the matching static setter on BaseSocketActivity_MembersInjector, so the assigned
 * fields belong to BaseSocketActivity.
 */
package com.cyvitia.solitaire.activity.base;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BaseFaceBookActivity_MembersInjector implements MembersInjector<BaseFaceBookActivity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  public BaseFaceBookActivity_MembersInjector(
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
   * Builds the injector from the given providers, without calling them or checking them for null.
   */
  public static MembersInjector<BaseFaceBookActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    return new BaseFaceBookActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider);
  }

  /**
   * Passing a null instance throws NullPointerException once the first setter writes to it, which
   * happens after socketConnectionProvider.get() has already run.
   */
  @Override
  public void injectMembers(BaseFaceBookActivity instance) {
    BaseSocketActivity_MembersInjector.injectSocketConnection(
        instance,
        socketConnectionProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectGson(
        instance,
        gsonProvider.get()
    );
    // A null returned by realmProvider is stored as it is, and an exception here leaves the dialog
    // controller unassigned.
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
