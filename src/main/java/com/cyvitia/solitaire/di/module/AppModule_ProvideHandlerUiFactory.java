/*
 * Exposes AppModule.provideHandlerUi as an injectable Handler source that needs only the module
 * and no other dependency.
 */
package com.cyvitia.solitaire.di.module;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideHandlerUiFactory implements Factory<Handler> {
  private final AppModule module;

  public AppModule_ProvideHandlerUiFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Handler get() {
    // Each call delegates straight to the module and rejects a null Handler with
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideHandlerUi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Handler> create(AppModule module) {
    return new AppModule_ProvideHandlerUiFactory(module);
  }
}
