/*
 * Builds WeeklyCompetitionPresenterImpl objects for Dagger. The weekly competition view goes in
 * through the constructor, then the seven fields shared with SocketPresenter are filled through
 * SocketPresenter_MembersInjector's static setters. The factory keeps eight providers and calls
 * each once per get(), so every get() returns a new presenter built from one value per provider.
 * Unlike the settings factory, it sets no field beyond those shared ones.
 */
package com.cyvitia.solitaire.presentation.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.presentation.view.WeeklyCompetitionView;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

/**
 * Holds only providers, so one factory can serve any number of get() calls.
 */
public final class WeeklyCompetitionPresenterImpl_Factory
    implements Factory<WeeklyCompetitionPresenterImpl> {
  /**
   * The view provider is used only for the constructor argument in get().
   */
  private final Provider<WeeklyCompetitionView> weeklyCompetitionViewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  public WeeklyCompetitionPresenterImpl_Factory(
      Provider<WeeklyCompetitionView> weeklyCompetitionViewProvider,
      Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider) {
    // Nothing is fetched from the providers here.
    this.weeklyCompetitionViewProvider = weeklyCompetitionViewProvider;
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public WeeklyCompetitionPresenterImpl get() {
    // Only the view is passed to the constructor, so the constructor runs before this method
    // assigns any of the socket, Realm or other fields below.
    WeeklyCompetitionPresenterImpl instance =
        new WeeklyCompetitionPresenterImpl(weeklyCompetitionViewProvider.get());
    // The presenter is accepted as a SocketPresenter by these static setters. The order matches
    // SocketPresenter_MembersInjector.injectMembers: context first, Gson last.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
    // Returned only after all seven fields are set, so this path never hands out a partly injected
    // presenter.
    return instance;
  }

  /**
   * Static wrapper around the constructor with the same argument order; each call returns a new
   * factory.
   */
  public static Factory<WeeklyCompetitionPresenterImpl> create(
      Provider<WeeklyCompetitionView> weeklyCompetitionViewProvider,
      Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider) {
    return new WeeklyCompetitionPresenterImpl_Factory(
        weeklyCompetitionViewProvider,
        contextProvider,
        socketConnectionProvider,
        handlerUiProvider,
        realmProvider,
        dialogControllerProvider,
        resourcesProvider,
        gsonProvider);
  }

  /**
   * Calls the constructor only, leaving the seven shared fields unassigned. They must be set
   * afterwards, for example through WeeklyCompetitionPresenterImpl_MembersInjector, before the
   * presenter uses them.
   */
  public static WeeklyCompetitionPresenterImpl newWeeklyCompetitionPresenterImpl(
      WeeklyCompetitionView weeklyCompetitionView) {
    return new WeeklyCompetitionPresenterImpl(weeklyCompetitionView);
  }
}
