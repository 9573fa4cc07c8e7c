/*
 * Declares a Dagger module with a single subcomponent that injects a PostGameActivity and installs
 * no extra modules.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.PostGameActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindPostGameActivity.PostGameActivitySubcomponent.class)
public abstract class ActivityBuilder_BindPostGameActivity {
  private ActivityBuilder_BindPostGameActivity() {}

  @Subcomponent
  public interface PostGameActivitySubcomponent extends AndroidInjector<PostGameActivity> {
    /**
     * The builder receives the PostGameActivity instance and then builds the subcomponent that
     * injects it.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<PostGameActivity> {
    }
  }
}
