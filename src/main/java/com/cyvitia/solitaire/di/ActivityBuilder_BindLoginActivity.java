/*
 * Declares LoginActivity's subcomponent to Dagger so dagger.android can inject that activity. The
 * nested Builder takes the activity instance, and LoginActivityModule's bindings exist only inside
 * this subcomponent, not in the parent.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.LoginActivity;
import com.cyvitia.solitaire.di.module.LoginActivityModule;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * Registers the subcomponent for LoginActivity; LoginActivityModule supplies its presenter and view
 * bindings.
 */
@dagger.Module(subcomponents = ActivityBuilder_BindLoginActivity.LoginActivitySubcomponent.class)
public abstract class ActivityBuilder_BindLoginActivity {
  /**
   * Never instantiated; only the annotations matter.
   */
  private ActivityBuilder_BindLoginActivity() {}

  @Subcomponent(modules = LoginActivityModule.class)
  public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {
    /**
     * Builder seeds it with the LoginActivity instance.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<LoginActivity> {
    }
  }
}
