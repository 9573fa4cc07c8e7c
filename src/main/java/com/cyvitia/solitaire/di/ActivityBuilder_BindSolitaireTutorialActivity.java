/*
 * Declares a Dagger module with one subcomponent that injects a SolitaireTutorialActivity using
 * only bindings from the parent graph.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.SolitaireTutorialActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindSolitaireTutorialActivity.SolitaireTutorialActivitySubcomponent.class)
public abstract class ActivityBuilder_BindSolitaireTutorialActivity {
  private ActivityBuilder_BindSolitaireTutorialActivity() {}

  @Subcomponent
  public interface SolitaireTutorialActivitySubcomponent extends AndroidInjector<SolitaireTutorialActivity> {
    /**
     * The builder takes the SolitaireTutorialActivity being injected and builds the subcomponent
     * that performs the injection.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SolitaireTutorialActivity> {
    }
  }
}
