/*
 * Declares a Dagger module that registers one subcomponent for injecting a SettingsActivity. That
 * subcomponent also installs SettingsActivityModule.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.SettingsActivity;
import com.cyvitia.solitaire.di.module.SettingsActivityModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindSettingsActivity.SettingsActivitySubcomponent.class)
public abstract class ActivityBuilder_BindSettingsActivity {
  private ActivityBuilder_BindSettingsActivity() {}

  /**
   * SettingsActivityModule's bindings are scoped to this subcomponent and stay hidden from the
   * parent graph.
   */
  @Subcomponent(
      modules = SettingsActivityModule.class
  )
  public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SettingsActivity> {
    }
  }
}
