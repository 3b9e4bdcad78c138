/*
 * Builds BillingRepository instances for Dagger. get() resolves the Webservice provider on each
 * call and passes the result to newInstance, so every call gives a new repository.
 */
package com.dorvinex.devtrack.billing;

import com.dorvinex.devtrack.Webservice;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BillingRepository_Factory implements Factory<BillingRepository> {
  private final Provider<Webservice> webserviceProvider;

  public BillingRepository_Factory(Provider<Webservice> webserviceProvider) {
    this.webserviceProvider = webserviceProvider;
  }

  @Override
  public BillingRepository get() {
    return newInstance(webserviceProvider.get());
  }

  public static BillingRepository_Factory create(Provider<Webservice> webserviceProvider) {
    return new BillingRepository_Factory(webserviceProvider);
  }

  // Static so a component can build the repository directly from a Webservice it already holds.
  public static BillingRepository newInstance(Webservice webservice) {
    return new BillingRepository(webservice);
  }
}
