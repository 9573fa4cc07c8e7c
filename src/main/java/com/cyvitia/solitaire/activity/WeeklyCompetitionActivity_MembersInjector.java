/*
 * Injects a WeeklyCompetitionActivity in two stages. First come the four values inherited from
 * BaseSocketActivity, which go through BaseSocketActivity_MembersInjector's setters. Then come its
 * own presenter and SharedPreferencesUtil, which go through this class's static setters. Each
 * injectMembers call reads all six providers once, in a fixed order, so the base-class fields are
 * always set before the activity's own. The static setters are public and can be called on their
 * own to assign a single field without running the whole injection.
 */
package com.cyvitia.solitaire.activity;

import com.google.gson.Gson;
import com.cyvitia.solitaire.activity.base.BaseSocketActivity_MembersInjector;
import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;
import com.cyvitia.solitaire.presentation.presenter.WeeklyCompetitionPresenter;
import com.cyvitia.solitaire.socket.SocketConnection;
import com.cyvitia.solitaire.util.SharedPreferencesUtil;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class WeeklyCompetitionActivity_MembersInjector implements MembersInjector<WeeklyCompetitionActivity> {
  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<DialogController> dialogControllerProvider;

  /**
   * Source of the value stored in the activity's presenter field during the second stage of
   * injection.
   */
  private final Provider<WeeklyCompetitionPresenter> presenterProvider;

  /**
   * Source of the value stored in the activity's sharedPreferencesUtil field, and the last
   * provider read by injectMembers.
   */
  private final Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider;

  public WeeklyCompetitionActivity_MembersInjector(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<WeeklyCompetitionPresenter> presenterProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    this.socketConnectionProvider = socketConnectionProvider;
    this.gsonProvider = gsonProvider;
    this.realmProvider = realmProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.presenterProvider = presenterProvider;
    this.sharedPreferencesUtilProvider = sharedPreferencesUtilProvider;
  }

  /**
   * Factory that forwards all six providers to the constructor in the same order. None of them is
   * checked or called here.
   */
  public static MembersInjector<WeeklyCompetitionActivity> create(
      Provider<SocketConnection> socketConnectionProvider,
      Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider,
      Provider<DialogController> dialogControllerProvider,
      Provider<WeeklyCompetitionPresenter> presenterProvider,
      Provider<SharedPreferencesUtil> sharedPreferencesUtilProvider) {
    return new WeeklyCompetitionActivity_MembersInjector(
        socketConnectionProvider, gsonProvider, realmProvider, dialogControllerProvider, presenterProvider, sharedPreferencesUtilProvider);
  }

  /**
   * If any of the first four providers throws, presenter and sharedPreferencesUtil stay unset,
   * because they are written only after the base-class fields.
   */
  @Override
  public void injectMembers(WeeklyCompetitionActivity instance) {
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
    // Own fields are filled after the inherited ones, and presenter is filled before
    // sharedPreferencesUtil.
    injectPresenter(instance, presenterProvider.get());
    injectSharedPreferencesUtil(instance, sharedPreferencesUtilProvider.get());
  }

  /**
   * Writes the activity's presenter field directly. Since it is accessed from this class, that
   * field cannot be private. Null values and repeated calls are accepted, and the latest value
   * replaces the earlier one.
   */
  public static void injectPresenter(
      WeeklyCompetitionActivity instance, WeeklyCompetitionPresenter presenter) {
    instance.presenter = presenter;
  }

  /**
   * Assigns sharedPreferencesUtil directly, with no check, so passing null clears the field.
   */
  public static void injectSharedPreferencesUtil(
      WeeklyCompetitionActivity instance, SharedPreferencesUtil sharedPreferencesUtil) {
    instance.sharedPreferencesUtil = sharedPreferencesUtil;
  }

}
