/*
 * Supplies a SolitaireTutorialActivity with the socket connection, Gson, Realm and dialog
 * controller it inherits from BaseSocketActivity. The four providers are held in final fields from
 * construction onward. Each injectMembers call reads every provider once and stores the result
 * through BaseSocketActivity_MembersInjector, which works only because the tutorial activity can
 * be passed where a BaseSocketActivity is expected.
 */
package com.cyvitia.solitaire.activity;

import com.google.gson.Gson;
import com.cyvitia.solitaire.activity.base.BaseSocketActivity_MembersInjector;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class SolitaireTutorialActivity_MembersInjector implements MembersInjector<SolitaireTutorialActivity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  public SolitaireTutorialActivity_MembersInjector(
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
   * Static entry point that simply builds a new injector around the four providers. It does not
   * validate them or call them.
   */
  public static MembersInjector<SolitaireTutorialActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    return new SolitaireTutorialActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider);
  }

  /**
   * Calls each provider once per invocation, so injecting two activities gives each its own get()
   * result. Whether those results are the same object depends on the providers themselves.
   */
  @Override
  public void injectMembers(SolitaireTutorialActivity instance) {
    BaseSocketActivity_MembersInjector.injectSocketConnection(
        instance,
        socketConnectionProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectGson(
        instance,
        gsonProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectRealm(
        instance,
        realmProvider.get()
    );
    // This runs last, so if any earlier provider throws, dialogController is left as it was.
    BaseSocketActivity_MembersInjector.injectDialogController(
        instance,
        dialogControllerProvider.get()
    );
  }

}
