/*
 * Declares a Dagger module that registers a subcomponent for injecting a FriendsActivity. That
 * subcomponent also installs FriendsActivityModule.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.FriendsActivity;
import com.cyvitia.solitaire.di.module.FriendsActivityModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindFriendsActivity.FriendsActivitySubcomponent.class)
public abstract class ActivityBuilder_BindFriendsActivity {
  private ActivityBuilder_BindFriendsActivity() {}

  /**
   * The bindings of FriendsActivityModule are visible only inside this subcomponent, not in the
   * parent graph.
   */
  @Subcomponent(
      modules = FriendsActivityModule.class
  )
  public interface FriendsActivitySubcomponent extends AndroidInjector<FriendsActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<FriendsActivity> {
    }
  }
}
