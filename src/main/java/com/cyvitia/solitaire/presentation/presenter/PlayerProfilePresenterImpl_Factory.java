/*
 * Creates PlayerProfilePresenterImpl objects. The view provider feeds the constructor, and seven
 * further values are written through SocketPresenter_MembersInjector, with no presenter-specific
 * members. Eight providers are kept in final fields set once, and each get() reads all of them
 * again and returns a new presenter. newPlayerProfilePresenterImpl performs only the constructor
 * step.
 */
package com.cyvitia.solitaire.presentation.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.presentation.view.PlayerProfileView;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class PlayerProfilePresenterImpl_Factory implements Factory<PlayerProfilePresenterImpl> {
  private final Provider<PlayerProfileView> playerProfileViewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  public PlayerProfilePresenterImpl_Factory(
      Provider<PlayerProfileView> playerProfileViewProvider, Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<Handler> handlerProvider,
      Provider<Realm> realmProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider) {
    // Stores references only. No provider is called until get(), so building the factory creates
    // no dependencies.
    this.playerProfileViewProvider = playerProfileViewProvider;
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerProvider = handlerProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PlayerProfilePresenterImpl get() {
    // Constructor first: the presenter's constructor sees the view but none of the seven values
    // set below.
    PlayerProfilePresenterImpl instance = new PlayerProfilePresenterImpl(playerProfileViewProvider.get());
    // These are the same seven calls, in the same order, as in FriendsPresenterImpl_Factory.get()
    // and PlayerProfilePresenterImpl_MembersInjector.injectMembers. Any change to the set of
    // socket-presenter values has to be made in each of them.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    // No provider value is null-checked, so whatever the provider returns is stored.
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  /**
   * Static equivalent of the constructor, returned as the Factory interface.
   */
  public static Factory<PlayerProfilePresenterImpl> create(
      Provider<PlayerProfileView> playerProfileViewProvider, Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<Handler> handlerProvider,
      Provider<Realm> realmProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider) {
    return new PlayerProfilePresenterImpl_Factory(playerProfileViewProvider, contextProvider, socketConnectionProvider, handlerProvider, realmProvider, dialogControllerProvider, resourcesProvider, gsonProvider);
  }

  /**
   * Returns a presenter with only the view set. None of the seven injected values are filled in.
   */
  public static PlayerProfilePresenterImpl newPlayerProfilePresenterImpl(
      PlayerProfileView playerProfileView) {
    return new PlayerProfilePresenterImpl(playerProfileView);
  }
}
