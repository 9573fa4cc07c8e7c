/*
 * Creates MainPresenterImpl objects. The view provider feeds the constructor, and seven values are
 * then set through SocketPresenter_MembersInjector. Two more, the MainScreenDialogController and
 * the SharedPreferencesUtil, are set through MainPresenterImpl_MembersInjector. Ten providers are
 * held in final fields set once, and every get() reads all of them again to build a new presenter.
 * newMainPresenterImpl performs only the constructor step.
 */
package com.cyvitia.solitaire.presentation.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.layout.dialogs.controller.MainScreenDialogController;
import com.cyvitia.solitaire.presentation.view.MainView;
import com.cyvitia.solitaire.socket.SocketConnection;
import com.cyvitia.solitaire.util.SharedPreferencesUtil;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class MainPresenterImpl_Factory implements Factory<MainPresenterImpl> {
  private final Provider<MainView> mainViewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Supplies the screen-specific dialog controller, a type built from its own providers (dialog
   * show, context, dialog controller, Gson). Whether each get() hands out a new object depends on
   * how this provider is bound.
   */
  private final Provider<MainScreenDialogController> mainScreenDialogControllerProvider;

  /**
   * Passed to MainPresenterImpl_MembersInjector.injectSharedPreferencesUtil. That helper is
   * separate from LoginPresenterImpl's because each one writes the field of its own presenter
   * type.
   */
  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  public MainPresenterImpl_Factory(Provider<MainView> mainViewProvider,
      Provider<Context> contextProvider, Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerProvider, Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider, Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider,
      Provider<MainScreenDialogController> mainScreenDialogControllerProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    this.mainViewProvider = mainViewProvider;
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

  @Override
  public MainPresenterImpl get() {
    // The constructor receives only the view. Every other dependency is set afterwards, so the
    // constructor cannot use any of them.
    MainPresenterImpl instance = new MainPresenterImpl(mainViewProvider.get());
    // Socket-presenter values are set first, then the two main-screen values.
    // MainPresenterImpl_MembersInjector.injectMembers follows the same order.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
    // Both main-screen values go through static helpers, so no MainPresenterImpl_MembersInjector
    // instance is needed here.
    MainPresenterImpl_MembersInjector.injectMainScreenDialogController(instance, mainScreenDialogControllerProvider.get());
    MainPresenterImpl_MembersInjector.injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
    return instance;
  }

  /**
   * Static equivalent of the constructor, returned as the Factory interface.
   */
  public static Factory<MainPresenterImpl> create(Provider<MainView> mainViewProvider,
      Provider<Context> contextProvider, Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerProvider, Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider, Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider,
      Provider<MainScreenDialogController> mainScreenDialogControllerProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    return new MainPresenterImpl_Factory(mainViewProvider, contextProvider, socketConnectionProvider, handlerProvider, realmProvider, dialogControllerProvider, resourcesProvider, gsonProvider, mainScreenDialogControllerProvider, sharedPreferencesUtilProvider);
  }

  /**
   * Returns a presenter with only the view set. Neither the seven socket-presenter values nor
   * mainScreenDialogController and sharedPreferencesUtil are filled in.
   */
  public static MainPresenterImpl newMainPresenterImpl(MainView mainView) {
    return new MainPresenterImpl(mainView);
  }
}
