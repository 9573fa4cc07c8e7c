/*
 * Injects nine values into an already built MainPresenterImpl. Seven go through
 * SocketPresenter_MembersInjector, then MainScreenDialogController and SharedPreferencesUtil go
 * through this class's own static helpers. Nine providers are stored once by the constructor or
 * create and read again on each injectMembers call. MainPresenterImpl_Factory calls the same two
 * static helpers after construction, so the factory and injector paths set the fields alike.
 */
package com.cyvitia.solitaire.presentation.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.layout.dialogs.controller.MainScreenDialogController;
import com.cyvitia.solitaire.socket.SocketConnection;
import com.cyvitia.solitaire.util.SharedPreferencesUtil;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class MainPresenterImpl_MembersInjector implements MembersInjector<MainPresenterImpl> {
  /**
   * Fields are final and the injector holds no other state, so one instance can inject any number
   * of presenters.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<MainScreenDialogController> mainScreenDialogControllerProvider;

  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  public MainPresenterImpl_MembersInjector(Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<Handler> handlerProvider,
      Provider<Realm> realmProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider,
      Provider<MainScreenDialogController> mainScreenDialogControllerProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerProvider = handlerProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
    this.mainScreenDialogControllerProvider = mainScreenDialogControllerProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
  }

  /**
   * Static equivalent of the constructor, typed as MembersInjector.
   */
  public static MembersInjector<MainPresenterImpl> create(Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<Handler> handlerProvider,
      Provider<Realm> realmProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider,
      Provider<MainScreenDialogController> mainScreenDialogControllerProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    return new MainPresenterImpl_MembersInjector(contextProvider, socketConnectionProvider, handlerProvider, realmProvider, dialogControllerProvider, resourcesProvider, gsonProvider, mainScreenDialogControllerProvider, sharedPreferencesUtilProvider);
  }

  @Override
  public void injectMembers(MainPresenterImpl instance) {
    // Values are fetched from the providers on every call, so repeated injection of one presenter
    // overwrites earlier values. A null from a provider is stored unchanged.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
    // The main-screen values are set after the socket-presenter ones, matching
    // MainPresenterImpl_Factory.get().
    injectMainScreenDialogController(instance, mainScreenDialogControllerProvider.get());
    injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
  }

  /**
   * Writes the field directly, so MainPresenterImpl.mainScreenDialogController must stay visible
   * to this package. Making it private would break this class and MainPresenterImpl_Factory at
   * compile time.
   */
  public static void injectMainScreenDialogController(MainPresenterImpl instance,
      MainScreenDialogController mainScreenDialogController) {
    instance.mainScreenDialogController = mainScreenDialogController;
  }

  /**
   * The same visibility rule applies to sharedPreferencesUtil. This helper takes a
   * MainPresenterImpl, so it cannot be swapped with the LoginPresenterImpl helper of the same
   * name, even though both assign a field called sharedPreferencesUtil.
   */
  public static void injectSharedPreferencesUtil(MainPresenterImpl instance,
      SharedPreferencesUtil sharedPreferencesUtil) {
    instance.sharedPreferencesUtil = sharedPreferencesUtil;
  }
}
