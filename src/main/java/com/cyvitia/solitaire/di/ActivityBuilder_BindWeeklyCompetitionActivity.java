/*
 * Declares a Dagger module that registers one subcomponent for injecting a
 * WeeklyCompetitionActivity. That subcomponent installs WeeklyCompetitionActivityModule on top of
 * the parent graph's bindings.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.WeeklyCompetitionActivity;
import com.cyvitia.solitaire.di.module.WeeklyCompetitionActivityModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindWeeklyCompetitionActivity.WeeklyCompetitionActivitySubcomponent.class)
public abstract class ActivityBuilder_BindWeeklyCompetitionActivity {
  private ActivityBuilder_BindWeeklyCompetitionActivity() {}

  /**
   * WeeklyCompetitionActivityModule's bindings live only in this subcomponent, so other
   * activities' injectors cannot reach them.
   */
  @Subcomponent(
      modules = WeeklyCompetitionActivityModule.class
  )
  public interface WeeklyCompetitionActivitySubcomponent extends AndroidInjector<WeeklyCompetitionActivity> {
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<WeeklyCompetitionActivity> {
    }
  }
}
