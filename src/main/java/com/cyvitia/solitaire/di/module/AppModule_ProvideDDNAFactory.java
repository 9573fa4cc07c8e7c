/*
 * Supplies a DDNA object by taking a Context from its provider and passing it to
 * AppModule.provideDDNA, failing at once if the module returns null.
 */
package com.cyvitia.solitaire.di.module;

import android.content.Context;

import com.deltadna.android.sdk.DDNA;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDDNAFactory implements Factory<DDNA> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideDDNAFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DDNA get() {
    // Nothing is cached here, so each get resolves the Context again and calls provideDDNA again;
    // a null return throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideDDNA(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DDNA> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideDDNAFactory(module, contextProvider);
  }
}
