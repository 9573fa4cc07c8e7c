/*
 * Injects eight values into an already built LoginPresenterImpl. Seven go through the static
 * methods of SocketPresenter_MembersInjector. The last, SharedPreferencesUtil, goes through this
 * class's own static injectSharedPreferencesUtil. Provider references are stored once at
 * construction and read on every injectMembers call. LoginPresenterImpl_Factory reuses the static
 * helper after constructing a presenter, so both paths set the same field the same way.
 */
package com.cyvitia.solitaire.presentation.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;
import com.cyvitia.solitaire.util.SharedPreferencesUtil;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class LoginPresenterImpl_MembersInjector implements MembersInjector<LoginPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  public LoginPresenterImpl_MembersInjector(Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<Handler> handlerProvider,
      Provider<Realm> realmProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerProvider = handlerProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
  }

  /**
   * Static equivalent of the constructor, typed as MembersInjector.
   */
  public static MembersInjector<LoginPresenterImpl> create(Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<Handler> handlerProvider,
      Provider<Realm> realmProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    return new LoginPresenterImpl_MembersInjector(contextProvider, socketConnectionProvider, handlerProvider, realmProvider, dialogControllerProvider, resourcesProvider, gsonProvider, sharedPreferencesUtilProvider);
  }

  @Override
  public void injectMembers(LoginPresenterImpl instance) {
    // Each provider is asked again on every call. Repeating injection on one presenter overwrites
    // the earlier values, and a null from a provider is stored as null.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
    // Runs after the seven SocketPresenter_MembersInjector steps, matching the order in
    // LoginPresenterImpl_Factory.get().
    injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
  }

  /**
   * Assigns the field directly, so LoginPresenterImpl.sharedPreferencesUtil must stay visible to
   * this package. Making it private would stop both this class and LoginPresenterImpl_Factory from
   * compiling. The method is static so it can be used without an injector instance.
   */
  public static void injectSharedPreferencesUtil(LoginPresenterImpl instance,
      SharedPreferencesUtil sharedPreferencesUtil) {
    instance.sharedPreferencesUtil = sharedPreferencesUtil;
  }
}
