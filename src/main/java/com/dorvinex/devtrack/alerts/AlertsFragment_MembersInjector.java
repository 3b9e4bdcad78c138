/*
 * Injects Gson, BillingManager and SubsManager into an AlertsFragment that already exists, by
 * assigning its fields rather than through a constructor. injectMembers takes one value from each
 * of the three providers and routes it through a static setter. Those setters can also be used on
 * their own to set a single field.
 */
package com.dorvinex.devtrack.alerts;

import com.google.gson.Gson;
import com.dorvinex.devtrack.billing.BillingManager;
import com.dorvinex.devtrack.subscriptions.SubsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlertsFragment_MembersInjector implements MembersInjector<AlertsFragment> {
  private final Provider<Gson> gsonProvider;

  private final Provider<BillingManager> billingManagerProvider;

  private final Provider<SubsManager> subsManagerProvider;

  public AlertsFragment_MembersInjector(Provider<Gson> gsonProvider,
      Provider<BillingManager> billingManagerProvider, Provider<SubsManager> subsManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.billingManagerProvider = billingManagerProvider;
    this.subsManagerProvider = subsManagerProvider;
  }

  public static MembersInjector<AlertsFragment> create(Provider<Gson> gsonProvider,
      Provider<BillingManager> billingManagerProvider, Provider<SubsManager> subsManagerProvider) {
    return new AlertsFragment_MembersInjector(gsonProvider, billingManagerProvider, subsManagerProvider);
  }

  @Override
  public void injectMembers(AlertsFragment instance) {
    // Fields are filled in the order gson, billing manager, subscriptions manager. If a provider
    // throws, the fields after it stay unset.
    injectGson(instance, gsonProvider.get());
    injectBillingManager(instance, billingManagerProvider.get());
    injectSubsManager(instance, subsManagerProvider.get());
  }

  public static void injectGson(AlertsFragment instance, Gson gson) {
    // Direct assignment means gson, billingManager and subsManager must not be private in
    // AlertsFragment.
    instance.gson = gson;
  }

  public static void injectBillingManager(AlertsFragment instance, BillingManager billingManager) {
    instance.billingManager = billingManager;
  }

  public static void injectSubsManager(AlertsFragment instance, SubsManager subsManager) {
    instance.subsManager = subsManager;
  }
}
