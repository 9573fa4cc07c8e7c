/*
 * Assigns the four dependency fields declared on BaseSocketActivity: a SocketConnection, a Gson
 * instance, a Realm and a DialogController. It offers injectMembers for a plain
 * BaseSocketActivity, and also one public static setter per field. The injectors for the
 * subclasses call these setters, so all four fields are written only by these methods in every
 * injector shown. Each setter is a single direct assignment, which means the fields cannot be
 * private and must be visible from this class.
 */
package com.cyvitia.solitaire.activity.base;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BaseSocketActivity_MembersInjector implements MembersInjector<BaseSocketActivity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  public BaseSocketActivity_MembersInjector(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    this.socketConnectionProvider = socketConnectionProvider;
    this.gsonProvider = gsonProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
  }

  public static MembersInjector<BaseSocketActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    return new BaseSocketActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider);
  }

  /**
   * Reads each provider once and assigns the result, in the order socket, Gson, Realm, dialog
   * controller. If a get() throws, the fields already assigned keep their values.
   */
  @Override
  public void injectMembers(BaseSocketActivity instance) {
    injectSocketConnection(instance, socketConnectionProvider.get());
    injectGson(instance, gsonProvider.get());
    injectRealm(instance, realmProvider.get());
    injectDialogController(instance, dialogControllerProvider.get());
  }

  /**
   * Stores the connection directly on the instance, replacing any earlier value. A null argument
   * is stored as it is, and a null instance throws NullPointerException.
   */
  public static void injectSocketConnection(
      BaseSocketActivity instance, SocketConnection socketConnection) {
    instance.socketConnection = socketConnection;
  }

  /**
   * Direct field write, with no null handling. Calling it again replaces the Gson previously held.
   */
  public static void injectGson(BaseSocketActivity instance, Gson gson) {
    instance.gson = gson;
  }

  /**
   * Assigns the Realm as passed. This method does not open, close or copy it.
   */
  public static void injectRealm(BaseSocketActivity instance, Realm realm) {
    instance.realm = realm;
  }

  /**
   * Plain assignment that the subclass injectors also reach through their own injectMembers.
   */
  public static void injectDialogController(
      BaseSocketActivity instance, DialogController dialogController) {
    instance.dialogController = dialogController;
  }
}
