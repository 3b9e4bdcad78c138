/*
 * Builds BillingManager instances for Dagger from a Gson, a BillingRepository and a Context, each
 * taken from its own provider. get() resolves all three on every call and hands them to
 * newInstance, which calls the constructor, so every call yields a new BillingManager. The static
 * create and newInstance let a component hold the factory or construct directly.
 */
package com.dorvinex.devtrack.billing;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BillingManager_Factory implements Factory<BillingManager> {
  private final Provider<Gson> gsonProvider;

  private final Provider<BillingRepository> billingRepositoryProvider;

  private final Provider<Context> contextProvider;

  public BillingManager_Factory(Provider<Gson> gsonProvider,
      Provider<BillingRepository> billingRepositoryProvider, Provider<Context> contextProvider) {
    this.gsonProvider = gsonProvider;
    this.billingRepositoryProvider = billingRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public BillingManager get() {
    // Providers are resolved in constructor-argument order; which Context is passed depends on how
    // the component binds Context.
    return newInstance(gsonProvider.get(), billingRepositoryProvider.get(), contextProvider.get());
  }

  public static BillingManager_Factory create(Provider<Gson> gsonProvider,
      Provider<BillingRepository> billingRepositoryProvider, Provider<Context> contextProvider) {
    return new BillingManager_Factory(gsonProvider, billingRepositoryProvider, contextProvider);
  }

  // The parameter order mirrors BillingManager's constructor, because the values go through
  // unchanged.
  public static BillingManager newInstance(Gson gson, BillingRepository billingRepository,
      Context context) {
    return new BillingManager(gson, billingRepository, context);
  }
}
