/*
 * Fills the injected fields of a SettingsPresenterImpl that has already been built, pulling one
 * value from each of eight providers per call. The seven fields shared with SocketPresenter are
 * set through SocketPresenter_MembersInjector's static setters, then the SharedPreferencesUtil
 * field through this class's own static setter. These are the same steps, in the same order, that
 * SettingsPresenterImpl_Factory.get() performs after its constructor call. No view provider is
 * held because the view only reaches the presenter through its constructor.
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

public final class SettingsPresenterImpl_MembersInjector
    implements MembersInjector<SettingsPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  public SettingsPresenterImpl_MembersInjector(
      Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    // Providers are only kept here and are asked for values on every injectMembers call. Injecting
    // two presenters with one injector therefore calls each provider twice.
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
  }

  /**
   * Same argument order as the constructor; each call returns a new injector.
   */
  public static MembersInjector<SettingsPresenterImpl> create(
      Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    return new SettingsPresenterImpl_MembersInjector(
        contextProvider,
        socketConnectionProvider,
        handlerUiProvider,
        realmProvider,
        dialogControllerProvider,
        resourcesProvider,
        gsonProvider,
        sharedPreferencesUtilProvider);
  }

  @Override
  public void injectMembers(SettingsPresenterImpl instance) {
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
    // Runs after all shared fields are set and is the only step specific to SettingsPresenterImpl.
    injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
  }

  /**
   * Public and static so SettingsPresenterImpl_Factory can set this one field on a presenter it
   * built without creating an injector. It writes the field directly, which requires the field to
   * be visible from this package.
   */
  public static void injectSharedPreferencesUtil(
      SettingsPresenterImpl instance, SharedPreferencesUtil sharedPreferencesUtil) {
    instance.sharedPreferencesUtil = sharedPreferencesUtil;
  }
}
