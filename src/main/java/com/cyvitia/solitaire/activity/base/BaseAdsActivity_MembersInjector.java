/*
 * Fills a BaseAdsActivity with the four values held by the socket-activity base class: connection,
 * Gson, Realm and dialog controller. Each value is fetched from a Provider and passed to
 * BaseSocketActivity_MembersInjector's static setters, which accept a BaseSocketActivity, so
 * BaseAdsActivity must be assignable to that type.
 */
package com.cyvitia.solitaire.activity.base;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BaseAdsActivity_MembersInjector implements MembersInjector<BaseAdsActivity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  public BaseAdsActivity_MembersInjector(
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
   * Static factory that only wraps the constructor. The providers are stored without being called.
   */
  public static MembersInjector<BaseAdsActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    return new BaseAdsActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider);
  }

  /**
   * Calls each provider once per injection and writes no field of its own. Fields assigned before
   * a throwing provider keep their new values.
   */
  @Override
  public void injectMembers(BaseAdsActivity instance) {
    BaseSocketActivity_MembersInjector.injectSocketConnection(
        instance,
        socketConnectionProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectGson(
        instance,
        gsonProvider.get()
    );
    // The Realm value is stored as returned, with no check for null.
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
