/*
 * Fills the injected fields of a WeeklyCompetitionPresenterImpl that already exists, taking one
 * value from each of seven providers per injectMembers call. All seven fields belong to
 * SocketPresenter, so each step goes through SocketPresenter_MembersInjector's static setters, in
 * the same order as WeeklyCompetitionPresenterImpl_Factory.get(). The view is untouched because it
 * only enters through the presenter's constructor.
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

/**
 * Holds the same seven providers as SocketPresenter_MembersInjector but is typed for
 * WeeklyCompetitionPresenterImpl, so a component can inject that class directly.
 */
public final class WeeklyCompetitionPresenterImpl_MembersInjector
    implements MembersInjector<WeeklyCompetitionPresenterImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  public WeeklyCompetitionPresenterImpl_MembersInjector(
      Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider) {
    // Providers are only stored; they are asked for values each time injectMembers runs.
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Returns a new injector on each call, with the same argument order as the constructor.
   */
  public static MembersInjector<WeeklyCompetitionPresenterImpl> create(
      Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider) {
    return new WeeklyCompetitionPresenterImpl_MembersInjector(
        contextProvider,
        socketConnectionProvider,
        handlerUiProvider,
        realmProvider,
        dialogControllerProvider,
        resourcesProvider,
        gsonProvider);
  }

  @Override
  public void injectMembers(WeeklyCompetitionPresenterImpl instance) {
    // A null instance throws a NullPointerException at this first write, after the context
    // provider has already been called once.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
