/*
 * Supplies a Picasso instance by resolving a Context through its provider and passing it to
 * AppModule.providePicasso, rejecting a null result.
 */
package com.cyvitia.solitaire.di.module;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidePicassoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Picasso get() {
    // The Context is resolved on each get and never stored; no Picasso is kept here, so repeated
    // calls reach providePicasso every time, and a null return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providePicasso(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Picasso> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidePicassoFactory(module, contextProvider);
  }
}
