/*
 * Supplies an AssetsActivity's adsManager field from a Provider after the activity already exists,
 * instead of through a constructor. The component creates this injector with create and calls
 * injectMembers on an activity, which resolves the provider and hands the result to the static
 * setter.
 */
package com.dorvinex.devtrack.assets;

import com.dorvinex.devtrack.ads.AdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetsActivity_MembersInjector implements MembersInjector<AssetsActivity> {
  // Resolved afresh on each injectMembers call; the binding behind it decides whether calls share
  // one AdsManager.
  private final Provider<AdsManager> adsManagerProvider;

  public AssetsActivity_MembersInjector(Provider<AdsManager> adsManagerProvider) {
    this.adsManagerProvider = adsManagerProvider;
  }

  public static MembersInjector<AssetsActivity> create(Provider<AdsManager> adsManagerProvider) {
    return new AssetsActivity_MembersInjector(adsManagerProvider);
  }

  @Override
  public void injectMembers(AssetsActivity instance) {
    injectAdsManager(instance, adsManagerProvider.get());
  }

  // Static so a component can set the field directly when it already holds an AdsManager, skipping
  // the provider.
  public static void injectAdsManager(AssetsActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }
}
