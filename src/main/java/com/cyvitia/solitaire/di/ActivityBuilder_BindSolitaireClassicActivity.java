/*
 * Declares a Dagger module with a single subcomponent that injects a SolitaireClassicActivity,
 * drawing only on bindings from the parent graph.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.SolitaireClassicActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindSolitaireClassicActivity.SolitaireClassicActivitySubcomponent.class)
public abstract class ActivityBuilder_BindSolitaireClassicActivity {
  private ActivityBuilder_BindSolitaireClassicActivity() {}

  @Subcomponent
  public interface SolitaireClassicActivitySubcomponent extends AndroidInjector<SolitaireClassicActivity> {
    /**
     * The builder receives the SolitaireClassicActivity instance and then builds the subcomponent
     * that injects it.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SolitaireClassicActivity> {
    }
  }
}
