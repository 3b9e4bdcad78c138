package com.dorvinex.devtrack.correlations;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CorrelationsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CorrelationsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CorrelationsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CorrelationsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CorrelationsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
