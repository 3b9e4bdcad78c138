/*
 * Builds AssetsViewModel instances for Dagger. Each get() pulls a Gson, a DataRepository and a
 * SavedStateHandle from its three providers and passes them to newInstance, which calls the view
 * model's constructor. The static create and newInstance let a component either keep a factory
 * around or build the view model straight from values it already holds.
 */
package com.dorvinex.devtrack.assets;

import androidx.lifecycle.SavedStateHandle;

import com.google.gson.Gson;
import com.dorvinex.devtrack.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsViewModel_Factory implements Factory<AssetsViewModel> {
  private final Provider<Gson> gsonProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public AssetsViewModel_Factory(Provider<Gson> gsonProvider,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.gsonProvider = gsonProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public AssetsViewModel get() {
    // Providers are asked in constructor-argument order on every call, so each get() returns a new
    // AssetsViewModel even when the providers hand back shared dependencies.
    return newInstance(gsonProvider.get(), dataRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static AssetsViewModel_Factory create(Provider<Gson> gsonProvider,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new AssetsViewModel_Factory(gsonProvider, dataRepositoryProvider, savedStateHandleProvider);
  }

  // The argument order here must match AssetsViewModel's constructor, because the values are
  // passed through unchanged.
  public static AssetsViewModel newInstance(Gson gson, DataRepository dataRepository,
      SavedStateHandle savedStateHandle) {
    return new AssetsViewModel(gson, dataRepository, savedStateHandle);
  }
}
