/*
 * Builds AdsManager instances for Dagger from four providers. get pulls one value from each
 * provider and passes them to newInstance, which calls the AdsManager constructor. create is a
 * static equivalent of the constructor. newInstance can also be called directly with ready values
 * when no providers are involved. The factory keeps only the providers, so each get call asks them
 * again, and whether dependencies are shared depends on how those providers are bound.
 */
package com.dorvinex.devtrack.ads;

import android.content.Context;

import com.dorvinex.devtrack.MainRepository;
import com.dorvinex.devtrack.billing.BillingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsManager_Factory implements Factory<AdsManager> {
  private final Provider<AdsRepository> adsRepositoryProvider;

  private final Provider<MainRepository> mainRepositoryProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<Context> contextProvider;

  public AdsManager_Factory(Provider<AdsRepository> adsRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider,
      Provider<BillingManager> billingManagerProvider, Provider<Context> contextProvider) {
    this.adsRepositoryProvider = adsRepositoryProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AdsManager get() {
    // Providers are queried in constructor-argument order: ads repository, main repository,
    // billing manager, then context.
    return newInstance(adsRepositoryProvider.get(), mainRepositoryProvider.get(), billingManagerProvider.get(), contextProvider.get());
  }

  public static AdsManager_Factory create(Provider<AdsRepository> adsRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider,
      Provider<BillingManager> billingManagerProvider, Provider<Context> contextProvider) {
    return new AdsManager_Factory(adsRepositoryProvider, mainRepositoryProvider, billingManagerProvider, contextProvider);
  }

  public static AdsManager newInstance(AdsRepository adsRepository, MainRepository mainRepository,
      BillingManager billingManager, Context context) {
    return new AdsManager(adsRepository, mainRepository, billingManager, context);
  }
}
