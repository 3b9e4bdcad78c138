/*
 * Fills MainActivity's injected fields after the activity exists. injectMembers takes a
 * SubsManager, an AdsManager and a MainRepository from their providers and writes each one through
 * a static helper.
 */
package com.dorvinex.devtrack;

import com.dorvinex.devtrack.ads.AdsManager;
import com.dorvinex.devtrack.subscriptions.SubsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SubsManager> subsManagerProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<MainRepository> mainRepositoryProvider;

  /**
   * Stores providers rather than values, so nothing is resolved until injectMembers runs.
   */
  public MainActivity_MembersInjector(Provider<SubsManager> subsManagerProvider,
      Provider<AdsManager> adsManagerProvider, Provider<MainRepository> mainRepositoryProvider) {
    this.subsManagerProvider = subsManagerProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<SubsManager> subsManagerProvider,
      Provider<AdsManager> adsManagerProvider, Provider<MainRepository> mainRepositoryProvider) {
    return new MainActivity_MembersInjector(subsManagerProvider, adsManagerProvider, mainRepositoryProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Fields are set in the order subscriptions, ads, repository. Each helper assigns the field
    // directly, so those fields must stay non-private in MainActivity.
    injectSubsManager(instance, subsManagerProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
    injectMainRepository(instance, mainRepositoryProvider.get());
  }

  /**
   * Static helpers let a caller assign one field without building the injector.
   */
  public static void injectSubsManager(MainActivity instance, SubsManager subsManager) {
    instance.subsManager = subsManager;
  }

  public static void injectAdsManager(MainActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void injectMainRepository(MainActivity instance, MainRepository mainRepository) {
    instance.mainRepository = mainRepository;
  }
}
