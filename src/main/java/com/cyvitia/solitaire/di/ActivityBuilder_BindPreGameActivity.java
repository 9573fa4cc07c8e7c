/*
 * Declares a Dagger module with one subcomponent that injects a PreGameActivity and installs no
 * modules of its own.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.PreGameActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindPreGameActivity.PreGameActivitySubcomponent.class)
public abstract class ActivityBuilder_BindPreGameActivity {
  private ActivityBuilder_BindPreGameActivity() {}

  @Subcomponent
  public interface PreGameActivitySubcomponent extends AndroidInjector<PreGameActivity> {
    /**
     * The builder is given the PreGameActivity instance and builds the subcomponent that fills its
     * fields.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PreGameActivity> {
    }
  }
}
