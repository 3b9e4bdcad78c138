package com.dorvinex.devtrack.correlation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CorrelationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CorrelationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CorrelationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CorrelationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CorrelationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
