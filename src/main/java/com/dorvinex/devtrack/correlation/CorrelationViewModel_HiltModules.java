/*
 * Registers CorrelationViewModel with Hilt's view model lookup. BindsModule puts the view model
 * into a map keyed by its fully qualified class name, and KeyModule adds that same name to the
 * separate key set.
 */
package com.dorvinex.devtrack.correlation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CorrelationViewModel_HiltModules {
  private CorrelationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.dorvinex.devtrack.correlation.CorrelationViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(CorrelationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Contributes this view model's name to the key set; it matches the map key above.
      return "com.dorvinex.devtrack.correlation.CorrelationViewModel";
    }
  }
}
