/*
 * Sets the seven fields that SocketPresenter declares: context, socket connection, UI handler,
 * Realm, dialog controller, resources and Gson. injectMembers pulls one value from each provider
 * and passes it to the matching static setter in that fixed order. The static setters accept any
 * SocketPresenter. The factories and injectors for SettingsPresenterImpl and
 * WeeklyCompetitionPresenterImpl call them directly to fill these fields on their own presenters,
 * without holding an instance of this class.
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

public final class SocketPresenter_MembersInjector implements MembersInjector<SocketPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Handler> handlerUiProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Takes the same seven providers, in the same order, as the subclass factories and injectors
   * pass to the static setters.
   */
  public SocketPresenter_MembersInjector(
      Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider) {
    // Only stores providers; nothing is resolved until injectMembers runs.
    this.contextProvider = contextProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.handlerUiProvider = handlerUiProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.resourcesProvider = resourcesProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static wrapper around the constructor with the same argument order; each call gives a new
   * injector.
   */
  public static MembersInjector<SocketPresenter> create(
      Provider<Context> contextProvider,
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Handler> handlerUiProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<Resources> resourcesProvider,
      Provider<Gson> gsonProvider) {
    return new SocketPresenter_MembersInjector(
        contextProvider,
        socketConnectionProvider,
        handlerUiProvider,
        realmProvider,
        dialogControllerProvider,
        resourcesProvider,
        gsonProvider);
  }

  @Override
  public void injectMembers(SocketPresenter instance) {
    injectContext(instance, contextProvider.get());
    injectSocketConnection(instance, socketConnectionProvider.get());
    injectHandlerUi(instance, handlerUiProvider.get());
    injectRealm(instance, realmProvider.get());
    injectDialogController(instance, dialogControllerProvider.get());
    injectResources(instance, resourcesProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  /**
   * Each static setter writes the field directly and overwrites any earlier value. Calling one
   * again on the same presenter replaces what it held.
   */
  public static void injectContext(SocketPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectSocketConnection(
      SocketPresenter instance, SocketConnection socketConnection) {
    instance.socketConnection = socketConnection;
  }

  public static void injectHandlerUi(SocketPresenter instance, Handler handlerUi) {
    // Stores whichever Handler the binding supplies; nothing here chooses or checks its thread.
    instance.handlerUi = handlerUi;
  }

  public static void injectRealm(SocketPresenter instance, Realm realm) {
    // Keeps the Realm instance the provider returns; this setter neither opens nor closes it.
    instance.realm = realm;
  }

  public static void injectDialogController(
      SocketPresenter instance, DialogController dialogController) {
    instance.dialogController = dialogController;
  }

  public static void injectResources(SocketPresenter instance, Resources resources) {
    instance.resources = resources;
  }

  public static void injectGson(SocketPresenter instance, Gson gson) {
    // Last of the seven setters in the order injectMembers uses.
    instance.gson = gson;
  }
}
