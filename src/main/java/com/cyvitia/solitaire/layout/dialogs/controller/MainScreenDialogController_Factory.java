/*
 * Builds MainScreenDialogController objects from four providers. The providers are held in final
 * fields that the constructor or the static create method sets once. Each get() call takes one
 * value from each provider and passes them to the controller's constructor in this order: dialog
 * show, context, dialog controller, Gson. Every call returns a new object.
 */
package com.cyvitia.solitaire.layout.dialogs.controller;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainScreenDialogController_Factory implements Factory<MainScreenDialogController> {
  private final Provider<MainScreenDialogController.DialogShow> dialogShowProvider;

  private final Provider<Context> contextProvider;

  private final Provider<DialogController> dialogControllerProvider;

  private final Provider<Gson> gsonProvider;

  public MainScreenDialogController_Factory(Provider<MainScreenDialogController.DialogShow> dialogShowProvider,
      Provider<Context> contextProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Gson> gsonProvider) {
    this.dialogShowProvider = dialogShowProvider;
    this.contextProvider = contextProvider;
    this.dialogControllerProvider = dialogControllerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public MainScreenDialogController get() {
    // The argument order must match the MainScreenDialogController constructor. No value is
    // null-checked, so whatever a provider returns is passed on unchanged.
    return new MainScreenDialogController(dialogShowProvider.get(), contextProvider.get(), dialogControllerProvider.get(), gsonProvider.get());
  }

  public static Factory<MainScreenDialogController> create(Provider<MainScreenDialogController.DialogShow> dialogShowProvider,
      Provider<Context> contextProvider, Provider<DialogController> dialogControllerProvider,
      Provider<Gson> gsonProvider) {
    return new MainScreenDialogController_Factory(dialogShowProvider, contextProvider, dialogControllerProvider, gsonProvider);
  }
}
