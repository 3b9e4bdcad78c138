/*
 * Builds CorrelationsViewModel instances for Dagger from a DataRepository, a MainRepository and an
 * AdsManager, each taken from its own provider. Each get() resolves all three and passes them to
 * newInstance, which calls the constructor, so every call returns a new view model. Unlike the
 * factory for the similarly named CorrelationViewModel, it takes no Gson and no SavedStateHandle.
 */
package com.dorvinex.devtrack.correlations;

import com.dorvinex.devtrack.DataRepository;
import com.dorvinex.devtrack.MainRepository;
import com.dorvinex.devtrack.ads.AdsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CorrelationsViewModel_Factory implements Factory<CorrelationsViewModel> {
  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<MainRepository> mainRepositoryProvider;

  private final Provider<AdsManager> adsManagerProvider;

  public CorrelationsViewModel_Factory(Provider<DataRepository> dataRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider, Provider<AdsManager> adsManagerProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
    this.adsManagerProvider = adsManagerProvider;
  }

  @Override
  public CorrelationsViewModel get() {
    // Providers are asked in constructor-argument order; sharing of the repositories or AdsManager
    // depends on their bindings, not on this factory.
    return newInstance(dataRepositoryProvider.get(), mainRepositoryProvider.get(), adsManagerProvider.get());
  }

  public static CorrelationsViewModel_Factory create(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider, Provider<AdsManager> adsManagerProvider) {
    return new CorrelationsViewModel_Factory(dataRepositoryProvider, mainRepositoryProvider, adsManagerProvider);
  }

  // Static so a component can build the view model directly from dependencies it already holds;
  // the argument order matches the constructor.
  public static CorrelationsViewModel newInstance(DataRepository dataRepository,
      MainRepository mainRepository, AdsManager adsManager) {
    return new CorrelationsViewModel(dataRepository, mainRepository, adsManager);
  }
}
