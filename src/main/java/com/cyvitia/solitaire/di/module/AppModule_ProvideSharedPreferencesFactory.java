/*
 * Supplies a SharedPreferencesUtil by resolving a Context through its provider and handing it to
 * AppModule.provideSharedPreferences, with a null check on what comes back.
 */
package com.cyvitia.solitaire.di.module;

import android.content.Context;

import com.cyvitia.solitaire.util.SharedPreferencesUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferencesUtil> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideSharedPreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesUtil get() {
    // Nothing is kept between calls, so each get yields whatever provideSharedPreferences returns
    // for the Context resolved at that moment; a null return throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferencesUtil> create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }
}
