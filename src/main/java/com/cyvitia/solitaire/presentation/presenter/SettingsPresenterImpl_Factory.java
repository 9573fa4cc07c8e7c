/*
 * Builds SettingsPresenterImpl objects for Dagger. The settings view goes in through the
 * constructor. Then seven fields shared with SocketPresenter are set through
 * SocketPresenter_MembersInjector's static setters, and the SharedPreferencesUtil field is set
 * through SettingsPresenterImpl_MembersInjector. The factory holds nine providers and asks none of
 * them for a value until get() runs. Each get() then pulls one value from each provider and
 * returns a new presenter.
 */
package com.cyvitia.solitaire.presentation.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import com.google.gson.Gson;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.presentation.view.SettingsView;
import com.cyvitia.solitaire.socket.SocketConnection;
import com.cyvitia.solitaire.util.SharedPreferencesUtil;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory so a component can obtain presenters through get(). It keeps only
 * providers and never a built presenter, so one factory serves any number of get() calls.
 */
public final class SettingsPresenterImpl_Factory implements Factory<SettingsPresenterImpl> {
  /**
   * Each provider field matches the constructor argument of the same name. Only the order of calls
   * in get() matters, not the order of these fields.
   */
  private final Provider<SettingsView> settingsViewProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  public SettingsPresenterImpl_Factory(Provider<SettingsView> settingsViewProvider,
      Provider<Context> contextProvider, Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider, Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider, Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider, Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    // Only stores the providers, so nothing is created or fetched when the factory itself is
    // built.
    this.settingsViewProvider = settingsViewProvider;
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
  }

  @Override
  public SettingsPresenterImpl get() {
    // The view is the only constructor argument. Every other field is assigned after construction,
    // so the constructor runs before this method has set the context, socket connection, Realm or
    // any other injected field.
    SettingsPresenterImpl instance = new SettingsPresenterImpl(settingsViewProvider.get());
    // The new SettingsPresenterImpl is accepted where a SocketPresenter is expected, so these
    // calls fill the fields it shares with SocketPresenter. They run from context to Gson, before
    // the settings-specific field.
    SocketPresenter_MembersInjector.injectContext(instance, contextProvider.get());
    SocketPresenter_MembersInjector.injectSocketConnection(instance, socketConnectionProvider.get());
    SocketPresenter_MembersInjector.injectHandlerUi(instance, handlerUiProvider.get());
    SocketPresenter_MembersInjector.injectRealm(instance, realmProvider.get());
    SocketPresenter_MembersInjector.injectDialogController(instance, dialogControllerProvider.get());
    SocketPresenter_MembersInjector.injectResources(instance, resourcesProvider.get());
    SocketPresenter_MembersInjector.injectGson(instance, gsonProvider.get());
    // Set last and stored exactly as the provider returns it; no null check is made.
    SettingsPresenterImpl_MembersInjector.injectSharedPreferencesUtil(
        instance, sharedPreferencesUtilProvider.get());
    return instance;
  }

  /**
   * Static wrapper around the constructor with the same argument order. Each call returns a new
   * factory whose providers have not yet been called.
   */
  public static Factory<SettingsPresenterImpl> create(
      Provider<SettingsView> settingsViewProvider,
      Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    return new SettingsPresenterImpl_Factory(
        settingsViewProvider,
        contextProvider,
        socketConnectionProvider,
        handlerUiProvider,
        realmProvider,
        dialogControllerProvider,
        resourcesProvider,
        gsonProvider,
        sharedPreferencesUtilProvider);
  }

  /**
   * Builds a presenter with only the view set. None of the injected fields are assigned here, so a
   * caller must set them afterwards, for example with
   * SettingsPresenterImpl_MembersInjector.injectMembers, before the presenter relies on them.
   */
  public static SettingsPresenterImpl newSettingsPresenterImpl(SettingsView settingsView) {
    return new SettingsPresenterImpl(settingsView);
  }
}
