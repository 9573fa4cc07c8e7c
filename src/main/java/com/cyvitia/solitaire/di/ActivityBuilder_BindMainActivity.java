/*
 * Makes MainActivity injectable through dagger.android by listing its subcomponent here. The
 * Builder receives the activity itself, and MainActivityModule's bindings are visible only within
 * that subcomponent.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.MainActivity;
import com.cyvitia.solitaire.di.module.MainActivityModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Registers the subcomponent for MainActivity; MainActivityModule supplies its presenter and view
 * bindings.
 */
@dagger.Module(subcomponents = ActivityBuilder_BindMainActivity.MainActivitySubcomponent.class)
public abstract class ActivityBuilder_BindMainActivity {
  /**
   * The private constructor stops instantiation; Dagger reads this class only through its
   * annotations.
   */
  private ActivityBuilder_BindMainActivity() {}

  @Subcomponent(modules = MainActivityModule.class)
  public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {
    /**
     * Builder seeds it with the MainActivity instance.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<MainActivity> {
    }
  }
}
