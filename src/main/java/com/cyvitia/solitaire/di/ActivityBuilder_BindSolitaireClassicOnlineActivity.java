/*
 * Lists SolitaireClassicOnlineActivity's subcomponent so dagger.android can inject it, with the
 * Builder taking the activity instance.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.SolitaireClassicOnlineActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Registers the subcomponent for SolitaireClassicOnlineActivity; with no modules of its own it
 * resolves all fields from the parent.
 */
@dagger.Module(subcomponents = ActivityBuilder_BindSolitaireClassicOnlineActivity.SolitaireClassicOnlineActivitySubcomponent.class)
public abstract class ActivityBuilder_BindSolitaireClassicOnlineActivity {
  /**
   * Not instantiable.
   */
  private ActivityBuilder_BindSolitaireClassicOnlineActivity() {}

  /**
   * Because no modules are named, any field the activity injects must already be bound in the
   * parent component, or the Dagger build fails.
   */
  @Subcomponent
  public interface SolitaireClassicOnlineActivitySubcomponent extends AndroidInjector<SolitaireClassicOnlineActivity> {
    /**
     * Builder seeds it with the SolitaireClassicOnlineActivity instance.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<SolitaireClassicOnlineActivity> {
    }
  }
}
