/*
 * Declares a Dagger module with a single subcomponent that injects a Solitaire1VS1Activity and
 * adds no modules of its own.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.Solitaire1VS1Activity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindSolitaireOneVsOneActivity.Solitaire1VS1ActivitySubcomponent.class)
public abstract class ActivityBuilder_BindSolitaireOneVsOneActivity {
  private ActivityBuilder_BindSolitaireOneVsOneActivity() {}

  @Subcomponent
  public interface Solitaire1VS1ActivitySubcomponent extends AndroidInjector<Solitaire1VS1Activity> {
    /**
     * The builder is given the Solitaire1VS1Activity instance and then builds the subcomponent
     * that fills its fields.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<Solitaire1VS1Activity> {
    }
  }
}
