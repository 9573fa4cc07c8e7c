/*
 * Declares a Dagger module whose one subcomponent injects a PlayerProfileActivity. The
 * subcomponent adds the bindings from PlayerProfileActivityModule.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.PlayerProfileActivity;
import com.cyvitia.solitaire.di.module.PlayerProfileActivityModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindPlayerProfileActivity.PlayerProfileActivitySubcomponent.class)
public abstract class ActivityBuilder_BindPlayerProfileActivity {
  private ActivityBuilder_BindPlayerProfileActivity() {}

  /**
   * Bindings from PlayerProfileActivityModule exist only within this subcomponent, so only this
   * activity's injection can use them.
   */
  @Subcomponent(
      modules = PlayerProfileActivityModule.class
  )
  public interface PlayerProfileActivitySubcomponent extends AndroidInjector<PlayerProfileActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PlayerProfileActivity> {
    }
  }
}
