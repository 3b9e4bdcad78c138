package com.dorvinex.devtrack.assets;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AssetsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AssetsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AssetsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AssetsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
