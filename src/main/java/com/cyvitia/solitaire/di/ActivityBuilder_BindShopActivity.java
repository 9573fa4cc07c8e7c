/*
 * Declares a Dagger module with a single subcomponent that injects a ShopActivity and installs no
 * extra modules.
 */
package com.cyvitia.solitaire.di;

import com.cyvitia.solitaire.activity.ShopActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@dagger.Module(subcomponents = ActivityBuilder_BindShopActivity.ShopActivitySubcomponent.class)
public abstract class ActivityBuilder_BindShopActivity {
  private ActivityBuilder_BindShopActivity() {}

  @Subcomponent
  public interface ShopActivitySubcomponent extends AndroidInjector<ShopActivity> {
    /**
     * The builder takes the ShopActivity being injected and builds its subcomponent.
     */
    @Subcomponent.Builder
    abstract class Builder extends AndroidInjector.Builder<ShopActivity> {
    }
  }
}
