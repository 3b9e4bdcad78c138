/*
 * Fills the adsManager and billingManager fields of an existing RewardDialog. injectMembers
 * fetches one value from each provider and assigns it through the static inject methods, which can
 * also be called alone to set a single field.
 */
package com.dorvinex.devtrack.ads;

import com.dorvinex.devtrack.billing.BillingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RewardDialog_MembersInjector implements MembersInjector<RewardDialog> {
  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<BillingManager> billingManagerProvider;

  public RewardDialog_MembersInjector(Provider<AdsManager> adsManagerProvider,
      Provider<BillingManager> billingManagerProvider) {
    this.adsManagerProvider = adsManagerProvider;
    this.billingManagerProvider = billingManagerProvider;
  }

  public static MembersInjector<RewardDialog> create(Provider<AdsManager> adsManagerProvider,
      Provider<BillingManager> billingManagerProvider) {
    return new RewardDialog_MembersInjector(adsManagerProvider, billingManagerProvider);
  }

  @Override
  public void injectMembers(RewardDialog instance) {
    // The ads manager is set before the billing manager, and each call overwrites what the field
    // held, so injecting twice replaces both references.
    injectAdsManager(instance, adsManagerProvider.get());
    injectBillingManager(instance, billingManagerProvider.get());
  }

  public static void injectAdsManager(RewardDialog instance, AdsManager adsManager) {
    // Writing the field directly requires it to be non-private in RewardDialog.
    instance.adsManager = adsManager;
  }

  public static void injectBillingManager(RewardDialog instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }
}
