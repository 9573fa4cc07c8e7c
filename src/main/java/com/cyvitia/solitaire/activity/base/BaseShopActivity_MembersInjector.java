/*
 * Supplies a BaseShopActivity with the socket connection, Gson, Realm and dialog controller that
 * BaseSocketActivity declares. The four providers are kept from construction. Every injectMembers
 * call reads each one once and stores the result through BaseSocketActivity_MembersInjector's
 * static setters, which requires BaseShopActivity to be assignable to BaseSocketActivity.
 */
package com.cyvitia.solitaire.activity.base;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BaseShopActivity_MembersInjector implements MembersInjector<BaseShopActivity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  public BaseShopActivity_MembersInjector(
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
   * Static factory equivalent to the constructor. A bad provider surfaces only when injection
   * calls it.
   */
  public static MembersInjector<BaseShopActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    return new BaseShopActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider);
  }

  /**
   * Writes all four fields through the base injector, in the order socket, Gson, Realm, dialog
   * controller. If a later get() throws, the earlier fields remain set.
   */
  @Override
  public void injectMembers(BaseShopActivity instance) {
    BaseSocketActivity_MembersInjector.injectSocketConnection(
        instance,
        socketConnectionProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectGson(
        instance,
        gsonProvider.get()
    );
    // No null check is made, so a null Realm becomes the field's value.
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
