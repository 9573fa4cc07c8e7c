/*
 * Creates FriendsPresenterImpl objects in two steps. First the view from one provider goes to the
 * constructor. Then seven more provider values are written into the new instance through static
 * SocketPresenter_MembersInjector methods. All eight providers are stored once and read again on
 * every get(), so each call builds a fresh presenter. newFriendsPresenterImpl offers the
 * constructor step alone, without the member injection.
 */
package com.cyvitia.solitaire.presentation.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.presentation.view.FriendsView;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class FriendsPresenterImpl_Factory implements Factory<FriendsPresenterImpl> {
  private final Provider<FriendsView> friendsViewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  public FriendsPresenterImpl_Factory(Provider<FriendsView> friendsViewProvider,
      Provider<Context> contextProvider, Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerProvider, Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider, Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider) {
    this.friendsViewProvider = friendsViewProvider;
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerProvider = handlerProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public FriendsPresenterImpl get() {
    // Construction comes first, so the presenter's constructor runs before context, socket
    // connection, handler, Realm, dialog controller, resources and Gson are set, and it cannot use
    // any of them.
    FriendsPresenterImpl instance = new FriendsPresenterImpl(friendsViewProvider.get());
    // Each provider is asked for a value at this point. Whether that value is shared with other
    // objects is decided by the provider, not here, and a null result is passed through without a
    // check.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
    return instance;
  }

  /**
   * Static entry point equivalent to calling the constructor, typed as the Factory interface.
   */
  public static Factory<FriendsPresenterImpl> create(Provider<FriendsView> friendsViewProvider,
      Provider<Context> contextProvider, Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerProvider, Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider, Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider) {
    return new FriendsPresenterImpl_Factory(friendsViewProvider, contextProvider, socketConnectionProvider, handlerProvider, realmProvider, dialogControllerProvider, resourcesProvider, gsonProvider);
  }

  /**
   * Returns a presenter with only the view set. None of the seven values that get() injects are
   * filled in.
   */
  public static FriendsPresenterImpl newFriendsPresenterImpl(FriendsView friendsView) {
    return new FriendsPresenterImpl(friendsView);
  }
}
