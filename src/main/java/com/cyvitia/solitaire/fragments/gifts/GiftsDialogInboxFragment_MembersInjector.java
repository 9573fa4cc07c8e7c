/*
 * Fills the realm field of a GiftsDialogInboxFragment: injectMembers takes a Realm from the
 * provider and passes it to injectRealm, which assigns it.
 */
package com.cyvitia.solitaire.fragments.gifts;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class GiftsDialogInboxFragment_MembersInjector implements MembersInjector<GiftsDialogInboxFragment> {
  private final Provider<Realm> realmProvider;

  public GiftsDialogInboxFragment_MembersInjector(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<GiftsDialogInboxFragment> create(Provider<Realm> realmProvider) {
    return new GiftsDialogInboxFragment_MembersInjector(realmProvider);
  }

  @Override
  public void injectMembers(GiftsDialogInboxFragment instance) {
    // The provider is asked on every injection, so injecting the same fragment twice overwrites
    // its field.
    injectRealm(instance, realmProvider.get());
  }

  public static void injectRealm(GiftsDialogInboxFragment instance, Realm realm) {
    instance.realm = realm;
  }
}
