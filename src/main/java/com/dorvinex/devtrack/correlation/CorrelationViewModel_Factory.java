/*
 * Builds CorrelationViewModel instances for Dagger from five dependencies: DataRepository,
 * MainRepository, AdsManager, Gson and SavedStateHandle, each taken from its own provider. The
 * component keeps a factory made by create. Each get() resolves all five providers and passes the
 * values to newInstance, which calls the constructor, so every call returns a new view model.
 * newInstance is static so a caller that already holds the five values can skip the providers
 * altogether.
 */
package com.dorvinex.devtrack.correlation;

import androidx.lifecycle.SavedStateHandle;

import com.google.gson.Gson;
import com.dorvinex.devtrack.DataRepository;
import com.dorvinex.devtrack.MainRepository;
import com.dorvinex.devtrack.ads.AdsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CorrelationViewModel_Factory implements Factory<CorrelationViewModel> {
  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<MainRepository> mainRepositoryProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<Gson> gsonProvider;

  // Supplies the saved state for the view model that is being created; the component binding
  // decides which handle this is.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public CorrelationViewModel_Factory(Provider<DataRepository> dataRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider, Provider<AdsManager> adsManagerProvider,
      Provider<Gson> gsonProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.gsonProvider = gsonProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public CorrelationViewModel get() {
    // Resolves the providers in constructor-argument order; AdsManager goes third and Gson fourth,
    // matching newInstance.
    return newInstance(dataRepositoryProvider.get(), mainRepositoryProvider.get(), adsManagerProvider.get(), gsonProvider.get(), savedStateHandleProvider.get());
  }

  public static CorrelationViewModel_Factory create(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider, Provider<AdsManager> adsManagerProvider,
      Provider<Gson> gsonProvider, Provider<SavedStateHandle> savedStateHandleProvider) {
    return new CorrelationViewModel_Factory(dataRepositoryProvider, mainRepositoryProvider, adsManagerProvider, gsonProvider, savedStateHandleProvider);
  }

  // Parameters mirror CorrelationViewModel's constructor in order; reordering either side without
  // the other would pass values to the wrong parameters where the types allow it, or fail to
  // compile.
  public static CorrelationViewModel newInstance(DataRepository dataRepository,
      MainRepository mainRepository, AdsManager adsManager, Gson gson,
      SavedStateHandle savedStateHandle) {
    return new CorrelationViewModel(dataRepository, mainRepository, adsManager, gson, savedStateHandle);
  }
}
