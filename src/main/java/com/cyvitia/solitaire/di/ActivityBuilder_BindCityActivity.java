/*
 * Declares a Dagger module with a single subcomponent that injects a CityActivity and installs no
 * modules of its own.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.CityActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindCityActivity.CityActivitySubcomponent.class)
public abstract class ActivityBuilder_BindCityActivity {
  private ActivityBuilder_BindCityActivity() {}

  @Subcomponent
  public interface CityActivitySubcomponent extends AndroidInjector<CityActivity> {
    /**
     * The builder takes the CityActivity being injected and builds its subcomponent.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<CityActivity> {
    }
  }
}
