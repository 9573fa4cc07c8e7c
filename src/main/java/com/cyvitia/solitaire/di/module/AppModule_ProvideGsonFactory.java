/*
 * Each get asks AppModule.provideGson afresh and rejects null. Whether one Gson is shared
 * therefore depends on the module or on a wrapper, not on this factory.
 */
package com.cyvitia.solitaire.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the Gson built in AppModule.provideGson; it takes no dependencies.
 */
public final class AppModule_ProvideGsonFactory implements Factory<Gson> {
  private final AppModule module;

  /**
   * The module instance whose provider method every get calls.
   */
  public AppModule_ProvideGsonFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // A null Gson from the module throws NullPointerException at injection time.
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(AppModule module) {
    return new AppModule_ProvideGsonFactory(module);
  }
}
