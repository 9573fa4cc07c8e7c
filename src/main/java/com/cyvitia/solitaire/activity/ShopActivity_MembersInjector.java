/*
 * Gives a ShopActivity its socket connection, Gson instance, Realm and dialog controller, taking
 * one value from each stored Provider and passing it to the static setters on
 * BaseSocketActivity_MembersInjector. ShopActivity has no injected fields of its own here, so all
 * four values land in fields declared on BaseSocketActivity. The providers are stored once, when
 * the injector is built, and are read again on every injectMembers call, so one injector can serve
 * many activity instances.
 */
package com.cyvitia.solitaire.activity;

import com.google.gson.Gson;
import com.cyvitia.solitaire.activity.base.BaseSocketActivity_MembersInjector;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class ShopActivity_MembersInjector implements MembersInjector<ShopActivity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  public ShopActivity_MembersInjector(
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
   * Static factory that only forwards to the constructor. It does no checks, so a null provider
   * goes unnoticed until injectMembers calls get() on it and throws NullPointerException.
   */
  public static MembersInjector<ShopActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    return new ShopActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider);
  }

  @Override
  public void injectMembers(ShopActivity instance) {
    // The providers are read in a fixed order: socket, Gson, Realm, dialog controller. If one
    // get() throws, the fields set before it keep their new values and the later ones are left as
    // they were.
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
    BaseSocketActivity_MembersInjector.injectDialogController(
        instance,
        dialogControllerProvider.get()
    );
  }

}
