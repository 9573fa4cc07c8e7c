/*
 * Supplies a SocketConnection by resolving a Context through its provider and passing it to
 * AppModule.provideSocketConnection, refusing a null result.
 */
package com.cyvitia.solitaire.di.module;

import android.content.Context;

import com.cyvitia.solitaire.socket.SocketConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSocketConnectionFactory implements Factory<SocketConnection> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideSocketConnectionFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SocketConnection get() {
    // This factory stores no connection: every get calls provideSocketConnection again, so whether
    // callers share one connection is not decided here. A null return throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSocketConnection(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SocketConnection> create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideSocketConnectionFactory(module, contextProvider);
  }
}
