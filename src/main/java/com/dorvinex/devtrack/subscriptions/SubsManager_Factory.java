/*
 * Builds SubsManager objects from a SubsRepository provider and a BillingManager provider. get()
 * reads both providers and hands their values to newInstance, which calls the SubsManager
 * constructor. create is a static wrapper around this class's constructor.
 */
package com.dorvinex.devtrack.subscriptions;

import com.dorvinex.devtrack.billing.BillingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubsManager_Factory implements Factory<SubsManager> {
  private final Provider<SubsRepository> subsRepositoryProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public SubsManager_Factory(Provider<SubsRepository> subsRepositoryProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.subsRepositoryProvider = subsRepositoryProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  @Override
  public SubsManager get() {
    // The repository is fetched before the billing manager, matching the constructor's parameter
    // order. Each call yields a new SubsManager.
    return newInstance(subsRepositoryProvider.get(), billingManagerProvider.get());
  }

  public static SubsManager_Factory create(Provider<SubsRepository> subsRepositoryProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new SubsManager_Factory(subsRepositoryProvider, billingManagerProvider);
  }

  public static SubsManager newInstance(SubsRepository subsRepository,
      BillingManager billingManager) {
    return new SubsManager(subsRepository, billingManager);
  }
}
