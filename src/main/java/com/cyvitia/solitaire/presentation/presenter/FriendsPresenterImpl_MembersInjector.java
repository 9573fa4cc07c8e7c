/*
 * Fills the seven injectable values of an existing FriendsPresenterImpl. The constructor or create
 * stores seven providers, and injectMembers reads one value from each and hands it to the matching
 * static SocketPresenter_MembersInjector method. It serves objects built outside
 * FriendsPresenterImpl_Factory, whose get() performs the same seven steps in the same order after
 * construction.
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

public final class FriendsPresenterImpl_MembersInjector implements MembersInjector<FriendsPresenterImpl> {
  /**
   * Each provider field is final and set once, and the injector keeps no other state, so one
   * instance can serve many presenters.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  public FriendsPresenterImpl_MembersInjector(Provider<Context> contextProvider,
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
   * Static counterpart of the constructor, returning the MembersInjector interface type.
   */
  public static MembersInjector<FriendsPresenterImpl> create(Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<Handler> handlerProvider,
      Provider<Realm> realmProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider, Provider<Gson> gsonProvider) {
    return new FriendsPresenterImpl_MembersInjector(contextProvider, socketConnectionProvider, handlerProvider, realmProvider, dialogControllerProvider, resourcesProvider, gsonProvider);
  }

  @Override
  public void injectMembers(FriendsPresenterImpl instance) {
    // Providers are queried anew on every call, so injecting the same presenter twice replaces its
    // values with whatever the providers return at that time. No null check is made, so a null
    // from a provider is passed straight through.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
