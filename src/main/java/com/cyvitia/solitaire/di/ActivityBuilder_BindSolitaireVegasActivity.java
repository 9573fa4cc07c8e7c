/*
 * Declares a Dagger module with one subcomponent that injects a SolitaireVegasOnlineActivity,
 * relying solely on bindings from the parent graph.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.SolitaireVegasOnlineActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindSolitaireVegasActivity.SolitaireVegasOnlineActivitySubcomponent.class)
public abstract class ActivityBuilder_BindSolitaireVegasActivity {
  private ActivityBuilder_BindSolitaireVegasActivity() {}

  @Subcomponent
  public interface SolitaireVegasOnlineActivitySubcomponent extends AndroidInjector<SolitaireVegasOnlineActivity> {
    /**
     * The builder receives the SolitaireVegasOnlineActivity instance and then builds the
     * subcomponent that injects it.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SolitaireVegasOnlineActivity> {
    }
  }
}
