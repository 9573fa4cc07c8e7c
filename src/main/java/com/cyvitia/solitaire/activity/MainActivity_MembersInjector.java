/*
 * Fills a MainActivity from five stored providers: injectMembers asks each one once per call and
 * writes the socket connection, Gson, Realm and dialog controller through
 * BaseSocketActivity_MembersInjector's static setters, then the MainPresenter through
 * injectPresenter. No result is cached, so injecting again asks every provider again, and what
 * comes back depends on how each is bound. The presenter field is filled last.
 */
package com.cyvitia.solitaire.activity;

import com.google.gson.Gson;
import com.cyvitia.solitaire.activity.base.BaseSocketActivity_MembersInjector;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.presentation.presenter.MainPresenter;
import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

/**
 * Injector for MainActivity; it sets the four inherited BaseSocketActivity fields
 * plus its own presenter.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Providers are held unchanged and asked only in injectMembers, so building the injector creates
   * nothing.
   */
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  /**
   * Feeds MainActivity.presenter, the one field set here rather than through the base injector.
   */
  private final Provider<MainPresenter> presenterProvider;

  /**
   * The first four parameters line up with the base injectors; the last one feeds the presenter
   * declared on this activity.
   */
  public MainActivity_MembersInjector(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<MainPresenter> presenterProvider) {
    // Stored with no null check, so a null provider fails only at its get() in injectMembers.
    this.socketConnectionProvider = socketConnectionProvider;
    this.gsonProvider = gsonProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory taking five providers in the constructor's order, presenter last.
   */
  public static MembersInjector<MainActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<MainPresenter> presenterProvider) {
    return new MainActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider, presenterProvider);
  }

  /**
   * The inherited fields are set first and the activity's own presenter after, so by the end all
   * five fields are set.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    BaseSocketActivity_MembersInjector.injectSocketConnection(
        instance,
        socketConnectionProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectGson(
        instance,
        gsonProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectRealm(
        instance,
        realmProvider.get()
    );
    BaseSocketActivity_MembersInjector.injectDialogController(
        instance,
        dialogControllerProvider.get()
    );
    // The presenter is written through this class's own static setter, because it belongs to
    // MainActivity rather than the base class.
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Plain field write, with no null check; it can also be called directly to set the presenter
   * without a provider.
   */
  public static void injectPresenter(
      MainActivity instance, MainPresenter presenter) {
    // A direct field write, so MainActivity's presenter must be reachable from this package.
    instance.presenter = presenter;
  }

}
