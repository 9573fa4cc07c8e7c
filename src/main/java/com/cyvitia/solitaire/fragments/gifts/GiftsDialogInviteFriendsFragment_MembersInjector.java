/*
 * Sets the realm field of a GiftsDialogInviteFriendsFragment: injectMembers obtains a Realm from
 * the provider and passes it to injectRealm for the assignment.
 */
package com.cyvitia.solitaire.fragments.gifts;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class GiftsDialogInviteFriendsFragment_MembersInjector implements MembersInjector<GiftsDialogInviteFriendsFragment> {
  private final Provider<Realm> realmProvider;

  public GiftsDialogInviteFriendsFragment_MembersInjector(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  public static MembersInjector<GiftsDialogInviteFriendsFragment> create(
      Provider<Realm> realmProvider) {
    return new GiftsDialogInviteFriendsFragment_MembersInjector(realmProvider);
  }

  @Override
  public void injectMembers(GiftsDialogInviteFriendsFragment instance) {
    injectRealm(instance, realmProvider.get());
  }

  /**
   * Being static, this lets a caller supply its own Realm without a provider; it assigns the field
   * and does nothing else.
   */
  public static void injectRealm(GiftsDialogInviteFriendsFragment instance, Realm realm) {
    instance.realm = realm;
  }
}
