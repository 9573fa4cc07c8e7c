/*
 * Sets the realm field of a GiftsDialogSendFreeChipsFragment: injectMembers gets a Realm from the
 * provider and passes it to injectRealm, which stores it on the fragment.
 */
package com.cyvitia.solitaire.fragments.gifts;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class GiftsDialogSendFreeChipsFragment_MembersInjector implements MembersInjector<GiftsDialogSendFreeChipsFragment> {
  private final Provider<Realm> realmProvider;

  public GiftsDialogSendFreeChipsFragment_MembersInjector(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<GiftsDialogSendFreeChipsFragment> create(
      Provider<Realm> realmProvider) {
    return new GiftsDialogSendFreeChipsFragment_MembersInjector(realmProvider);
  }

  @Override
  public void injectMembers(GiftsDialogSendFreeChipsFragment instance) {
    injectRealm(instance, realmProvider.get());
  }

  public static void injectRealm(GiftsDialogSendFreeChipsFragment instance, Realm realm) {
    // The assignment runs whatever the value is, so a null Realm from the provider would be
    // written into the field as is.
    instance.realm = realm;
  }
}
