/*
 * Assigns the gson and adsManager fields of an EditAlertActivity after it has been created.
 * injectMembers takes one value from each provider and stores it through the matching static
 * inject method.
 */
package com.dorvinex.devtrack.alerts;

import com.google.gson.Gson;
import com.dorvinex.devtrack.ads.AdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditAlertActivity_MembersInjector implements MembersInjector<EditAlertActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<AdsManager> adsManagerProvider;

  public EditAlertActivity_MembersInjector(Provider<Gson> gsonProvider,
      Provider<AdsManager> adsManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.adsManagerProvider = adsManagerProvider;
  }

  public static MembersInjector<EditAlertActivity> create(Provider<Gson> gsonProvider,
      Provider<AdsManager> adsManagerProvider) {
    return new EditAlertActivity_MembersInjector(gsonProvider, adsManagerProvider);
  }

  @Override
  public void injectMembers(EditAlertActivity instance) {
    // Gson is set first, then the ads manager. Calling injectMembers again replaces both
    // references with fresh provider results.
    injectGson(instance, gsonProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
  }

  public static void injectGson(EditAlertActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAdsManager(EditAlertActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }
}
