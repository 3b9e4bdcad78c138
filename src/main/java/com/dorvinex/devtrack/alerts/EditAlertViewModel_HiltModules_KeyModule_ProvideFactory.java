package com.dorvinex.devtrack.alerts;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditAlertViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EditAlertViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EditAlertViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EditAlertViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditAlertViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
