/*
 * Hooks TournamentsActivity into dagger.android by declaring its subcomponent, whose Builder is
 * handed the activity instance.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.TournamentsActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Registers the subcomponent for TournamentsActivity; with no modules of its own it resolves all
 * fields from the parent.
 */
@dagger.Module(subcomponents = ActivityBuilder_BindTournamentsActivity.TournamentsActivitySubcomponent.class)
public abstract class ActivityBuilder_BindTournamentsActivity {
  /**
   * Private: the module serves only as an annotation carrier.
   */
  private ActivityBuilder_BindTournamentsActivity() {}

  /**
   * A new injected field on the activity needs a matching binding in the parent component, since
   * nothing here provides one.
   */
  @Subcomponent
  public interface TournamentsActivitySubcomponent extends AndroidInjector<TournamentsActivity> {
    /**
     * Builder seeds it with the TournamentsActivity instance.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<TournamentsActivity> {
    }
  }
}
