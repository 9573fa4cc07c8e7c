/*
 * Hands Dagger the result of AppModule.provideRealm, called once per get and checked for null. No
 * instance is kept here, so each injection runs the module method again unless something above
 * caches it.
 */
package com.cyvitia.solitaire.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.realm.Realm;

/**
 * Dagger factory for the Realm instance; Realm.init and the default configuration happen inside
 * AppModule.provideRealm.
 */
public final class AppModule_ProvideRealmFactory implements Factory<Realm> {
  private final AppModule module;

  public AppModule_ProvideRealmFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Realm get() {
    // A null Realm from the module throws NullPointerException at injection time.
    return Preconditions.checkNotNull(
        module.provideRealm(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Realm> create(AppModule module) {
    return new AppModule_ProvideRealmFactory(module);
  }
}
