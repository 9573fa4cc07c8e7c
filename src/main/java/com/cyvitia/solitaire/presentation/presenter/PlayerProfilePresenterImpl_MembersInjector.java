/*
 * Injects seven values into an already built PlayerProfilePresenterImpl by reading one from each
 * stored provider and passing it to the matching static SocketPresenter_MembersInjector method.
 * The providers are set once by the constructor or create, and injectMembers can be called for any
 * number of presenters. PlayerProfilePresenterImpl_Factory performs the same seven steps after
 * constructing a presenter, so both paths set the same values.
 */
package com.cyvitia.solitaire.presentation.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class PlayerProfilePresenterImpl_MembersInjector implements MembersInjector<PlayerProfilePresenterImpl> {
  /**
   * There are no presenter-specific providers for this type, and every field here has a
   * counterpart of the same type in the Friends injector.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  public PlayerProfilePresenterImpl_MembersInjector(Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<Handler> handlerProvider,
      Provider<Realm> realmProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerProvider = handlerProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static equivalent of the constructor, typed as MembersInjector.
   */
  public static MembersInjector<PlayerProfilePresenterImpl> create(
      Provider<Context> contextProvider, Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerProvider, Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider) {
    return new PlayerProfilePresenterImpl_MembersInjector(contextProvider, socketConnectionProvider, handlerProvider, realmProvider, dialogControllerProvider, resourcesProvider, gsonProvider);
  }

  @Override
  public void injectMembers(PlayerProfilePresenterImpl instance) {
    // Providers are queried anew on every call. Injecting one presenter twice overwrites the
    // earlier values, and a provider that returns null leaves null in place.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
