/*
 * Builds a DialogController by taking a Realm from its provider and handing it to
 * AppModule.provideDialogController, with a null check on the result.
 */
package com.cyvitia.solitaire.di.module;

import com.cyvitia.solitaire.layout.dialogs.controller.DialogController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.Realm;

import javax.inject.Provider;

public final class AppModule_ProvideDialogControllerFactory implements Factory<DialogController> {
  private final AppModule module;

  private final Provider<Realm> realmProvider;

  public AppModule_ProvideDialogControllerFactory(AppModule module, Provider<Realm> realmProvider) {
    this.module = module;
    this.realmProvider = realmProvider;
  }

  @Override
  public DialogController get() {
    // The Realm is fetched on each get call and not at construction, so the factory can exist
    // before any Realm is opened; a null controller from the module raises NullPointerException.
    return Preconditions.checkNotNull(
        module.provideDialogController(realmProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DialogController> create(AppModule module, Provider<Realm> realmProvider) {
    return new AppModule_ProvideDialogControllerFactory(module, realmProvider);
  }
}
