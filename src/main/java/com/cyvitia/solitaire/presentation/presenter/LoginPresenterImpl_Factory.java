/*
 * Creates LoginPresenterImpl objects. The view provider feeds the constructor. Seven values then
 * go in through SocketPresenter_MembersInjector, and an eighth, the SharedPreferencesUtil, goes in
 * through LoginPresenterImpl_MembersInjector. Nine providers are kept in final fields set once,
 * and every get() reads each of them again to build a new presenter. newLoginPresenterImpl gives
 * the constructor step on its own.
 */
package com.cyvitia.solitaire.presentation.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.presentation.view.LoginView;
import com.cyvitia.solitaire.socket.SocketConnection;
import com.cyvitia.solitaire.util.SharedPreferencesUtil;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class LoginPresenterImpl_Factory implements Factory<LoginPresenterImpl> {
  private final Provider<LoginView> loginViewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Unlike the seven providers before it, this one is handled by
   * LoginPresenterImpl_MembersInjector rather than SocketPresenter_MembersInjector.
   */
  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  public LoginPresenterImpl_Factory(Provider<LoginView> loginViewProvider,
      Provider<Context> contextProvider, Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerProvider, Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider, Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider, Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    this.loginViewProvider = loginViewProvider;
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerProvider = handlerProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
  }

  @Override
  public LoginPresenterImpl get() {
    // The constructor runs before any of the injection below, so it sees none of the injected
    // values.
    LoginPresenterImpl instance = new LoginPresenterImpl(loginViewProvider.get());
    // The SocketPresenter_MembersInjector calls come before the login-specific one.
    // LoginPresenterImpl_MembersInjector.injectMembers uses the same order, so both paths apply
    // the same steps in the same sequence.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
    // Calls the static helper directly, which writes the field without needing an injector
    // instance.
    LoginPresenterImpl_MembersInjector.injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
    return instance;
  }

  /**
   * Static equivalent of the constructor, returned as the Factory interface.
   */
  public static Factory<LoginPresenterImpl> create(Provider<LoginView> loginViewProvider,
      Provider<Context> contextProvider, Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerProvider, Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider, Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider, Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    return new LoginPresenterImpl_Factory(loginViewProvider, contextProvider, socketConnectionProvider, handlerProvider, realmProvider, dialogControllerProvider, resourcesProvider, gsonProvider, sharedPreferencesUtilProvider);
  }

  /**
   * Returns a presenter with only the view set. sharedPreferencesUtil and the seven
   * socket-presenter values stay as the constructor left them.
   */
  public static LoginPresenterImpl newLoginPresenterImpl(LoginView loginView) {
    return new LoginPresenterImpl(loginView);
  }
}
