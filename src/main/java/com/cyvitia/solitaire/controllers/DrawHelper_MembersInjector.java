/*
 * Writes Android Resources into a DrawHelper's resources field from a Dagger provider.
 * injectMembers asks the provider for a value on each call and stores it through the static
 * injectResources. Callers that already hold Resources can call that setter directly.
 */
package com.cyvitia.solitaire.controllers;

import android.content.res.Resources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DrawHelper_MembersInjector implements MembersInjector<DrawHelper> {
  private final Provider<Resources> resourcesProvider;

  public DrawHelper_MembersInjector(Provider<Resources> resourcesProvider) {
    this.resourcesProvider = resourcesProvider;
  }

  public static MembersInjector<DrawHelper> create(Provider<Resources> resourcesProvider) {
    return new DrawHelper_MembersInjector(resourcesProvider);
  }

  @Override
  public void injectMembers(DrawHelper instance) {
    injectResources(instance, resourcesProvider.get());
  }

  public static void injectResources(DrawHelper instance, Resources resources) {
    instance.resources = resources;
  }
}
