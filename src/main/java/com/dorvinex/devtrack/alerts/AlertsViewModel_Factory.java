/*
 * Creates AlertsViewModel instances from a data repository, a subscriptions manager and a billing
 * manager. get resolves the three providers on every call and delegates to newInstance, so each
 * call builds a new view model. create wraps the constructor so Dagger can build the factory from
 * providers. newInstance skips providers entirely when the dependencies are already at hand.
 */
package com.dorvinex.devtrack.alerts;

import com.dorvinex.devtrack.DataRepository;
import com.dorvinex.devtrack.billing.BillingManager;
import com.dorvinex.devtrack.subscriptions.SubsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlertsViewModel_Factory implements Factory<AlertsViewModel> {
  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<SubsManager> subsManagerProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public AlertsViewModel_Factory(Provider<DataRepository> dataRepositoryProvider,
      Provider<SubsManager> subsManagerProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.subsManagerProvider = subsManagerProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public AlertsViewModel get() {
    // Order follows newInstance's parameters: repository, subscriptions manager, billing manager.
    return newInstance(dataRepositoryProvider.get(), subsManagerProvider.get(), billingManagerProvider.get());
  }

  public static AlertsViewModel_Factory create(Provider<DataRepository> dataRepositoryProvider,
      Provider<SubsManager> subsManagerProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new AlertsViewModel_Factory(dataRepositoryProvider, subsManagerProvider, billingManagerProvider);
  }

  public static AlertsViewModel newInstance(DataRepository dataRepository,
      SubsManager subsManager, BillingManager billingManager) {
    return new AlertsViewModel(dataRepository, subsManager, billingManager);
  }
}
