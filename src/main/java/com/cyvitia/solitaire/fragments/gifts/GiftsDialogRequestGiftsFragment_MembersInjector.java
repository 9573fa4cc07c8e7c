/*
 * Sets the realm field of a GiftsDialogRequestGiftsFragment: injectMembers draws a Realm from the
 * provider and passes it to injectRealm, which writes the field.
 */
package com.cyvitia.solitaire.fragments.gifts;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class GiftsDialogRequestGiftsFragment_MembersInjector implements MembersInjector<GiftsDialogRequestGiftsFragment> {
  private final Provider<Realm> realmProvider;

  public GiftsDialogRequestGiftsFragment_MembersInjector(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<GiftsDialogRequestGiftsFragment> create(
      Provider<Realm> realmProvider) {
    return new GiftsDialogRequestGiftsFragment_MembersInjector(realmProvider);
  }

  @Override
  public void injectMembers(GiftsDialogRequestGiftsFragment instance) {
    // The Realm is obtained at injection time, not at construction, so the injector can be built
    // before any Realm exists.
    injectRealm(instance, realmProvider.get());
  }

  public static void injectRealm(GiftsDialogRequestGiftsFragment instance, Realm realm) {
    instance.realm = realm;
  }
}
