/*
 * Injects the four dependencies that a Solitaire1VS1Activity inherits from BaseSocketActivity.
 * Each injectMembers call pulls one value from each Provider given at construction and stores it
 * through BaseSocketActivity_MembersInjector's static setters. Those setters accept a
 * BaseSocketActivity, so the calls compile only because this activity is assignable to that type.
 */
package com.cyvitia.solitaire.activity;

import com.google.gson.Gson;
import com.cyvitia.solitaire.activity.base.BaseSocketActivity_MembersInjector;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class Solitaire1VS1Activity_MembersInjector implements MembersInjector<Solitaire1VS1Activity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  public Solitaire1VS1Activity_MembersInjector(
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
   * Static factory with the same effect as the constructor. The providers are stored as given and
   * are not called here, so nothing is obtained from them until injection runs.
   */
  public static MembersInjector<Solitaire1VS1Activity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider) {
    return new Solitaire1VS1Activity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider);
  }

  /**
   * Every value is written through the base injector's helpers, and this method writes no field
   * itself. A null instance throws NullPointerException at the first write, after
   * socketConnectionProvider.get() has already run.
   */
  @Override
  public void injectMembers(Solitaire1VS1Activity instance) {
    BaseSocketActivity_MembersInjector.injectSocketConnection(
        instance,
        socketConnectionProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectGson(
        instance,
        gsonProvider.get()
    );
    // Returned values are not checked, so a provider that returns null leaves the matching field
    // null.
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
