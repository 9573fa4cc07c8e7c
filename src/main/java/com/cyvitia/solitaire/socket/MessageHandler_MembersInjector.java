/*
 * Sets the gson, realm and handlerUi fields of a MessageHandler that already exists, using values
 * from three Dagger providers. injectMembers takes one value from each provider, in the order
 * Gson, Realm, Handler. It passes each value to a static setter. Those setters can also be called
 * directly with values you already hold.
 */
package com.cyvitia.solitaire.socket;

import android.os.Handler;

import com.google.gson.Gson;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class MessageHandler_MembersInjector implements MembersInjector<MessageHandler> {
  private final Provider<Gson> gsonProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<Handler> handlerProvider;

  public MessageHandler_MembersInjector(Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider, Provider<Handler> handlerProvider) {
    this.gsonProvider = gsonProvider;
    this.realmProvider = realmProvider;
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<MessageHandler> create(Provider<Gson> gsonProvider,
      Provider<Realm> realmProvider, Provider<Handler> handlerProvider) {
    return new MessageHandler_MembersInjector(gsonProvider, realmProvider, handlerProvider);
  }

  @Override
  public void injectMembers(MessageHandler instance) {
    // Each injection calls get() again, so whether two handlers share the same Gson, Realm or
    // Handler depends on how each provider is scoped.
    injectGson(instance, gsonProvider.get());
    injectRealm(instance, realmProvider.get());
    injectHandlerUi(instance, handlerProvider.get());
  }

  public static void injectGson(MessageHandler instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectRealm(MessageHandler instance, Realm realm) {
    instance.realm = realm;
  }

  public static void injectHandlerUi(MessageHandler instance, Handler handlerUi) {
    instance.handlerUi = handlerUi;
  }
}
