/*
 * Builds DivergenceViewModel instances from five providers. The constructor stores the providers,
 * and get() pulls one value from each and passes them to newInstance, which calls the view model's
 * constructor. create is a static shortcut for the constructor. newInstance can also be called
 * directly when all five dependencies are already at hand.
 */
package com.dorvinex.devtrack.divergence;

import androidx.lifecycle.SavedStateHandle;

import com.google.gson.Gson;
import com.dorvinex.devtrack.DataRepository;
import com.dorvinex.devtrack.MainRepository;
import com.dorvinex.devtrack.ads.AdsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DivergenceViewModel_Factory implements Factory<DivergenceViewModel> {
  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<MainRepository> mainRepositoryProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public DivergenceViewModel_Factory(Provider<DataRepository> dataRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider, Provider<AdsManager> adsManagerProvider,
      Provider<Gson> gsonProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.gsonProvider = gsonProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public DivergenceViewModel get() {
    // Every provider is asked again on each call. Whether repeated view models share a repository,
    // Gson or SavedStateHandle therefore depends on how those providers were bound. The argument
    // order must match newInstance and the view model's constructor.
    return newInstance(dataRepositoryProvider.get(), mainRepositoryProvider.get(), adsManagerProvider.get(), gsonProvider.get(), savedStateHandleProvider.get());
  }

  public static DivergenceViewModel_Factory create(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider, Provider<AdsManager> adsManagerProvider,
      Provider<Gson> gsonProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    return new DivergenceViewModel_Factory(dataRepositoryProvider, mainRepositoryProvider, adsManagerProvider, gsonProvider, savedStateHandleProvider);
  }

  /**
   * No null checks happen here, since each argument goes straight to the constructor.
   */
  public static DivergenceViewModel newInstance(DataRepository dataRepository,
      MainRepository mainRepository, AdsManager adsManager, Gson gson,
      SavedStateHandle savedStateHandle) {
    return new DivergenceViewModel(dataRepository, mainRepository, adsManager, gson, savedStateHandle);
  }
}
