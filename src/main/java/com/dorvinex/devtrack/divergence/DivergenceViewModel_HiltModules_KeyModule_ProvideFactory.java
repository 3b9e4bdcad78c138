package com.dorvinex.devtrack.divergence;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DivergenceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DivergenceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DivergenceViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DivergenceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DivergenceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
