/*
 * Supplies Android Resources by taking a Context from its provider and passing it to
 * AppModule.provideResources, then checking that the result is non-null.
 */
package com.cyvitia.solitaire.di.module;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideResourcesFactory implements Factory<Resources> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideResourcesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Resources get() {
    // Only the module and the provider are held, so each get resolves the Context again and calls
    // provideResources again; a null return stops injection with NullPointerException.
    return Preconditions.checkNotNull(
        module.provideResources(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Resources> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideResourcesFactory(module, contextProvider);
  }
}
