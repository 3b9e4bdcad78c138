/*
 * Fills the gson and adsManager fields of an existing GroupsActivity. injectMembers fetches one
 * value from each provider and hands it to the static setters, which assign the fields directly.
 */
package com.dorvinex.devtrack.groups;

import com.google.gson.Gson;
import com.dorvinex.devtrack.ads.AdsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupsActivity_MembersInjector implements MembersInjector<GroupsActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<AdsManager> adsManagerProvider;

  public GroupsActivity_MembersInjector(Provider<Gson> gsonProvider,
      Provider<AdsManager> adsManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.adsManagerProvider = adsManagerProvider;
  }

  public static MembersInjector<GroupsActivity> create(Provider<Gson> gsonProvider,
      Provider<AdsManager> adsManagerProvider) {
    return new GroupsActivity_MembersInjector(gsonProvider, adsManagerProvider);
  }

  @Override
  public void injectMembers(GroupsActivity instance) {
    // Gson is assigned before AdsManager. Both fields stay unset until this runs, so it has to
    // happen before the activity reads them.
    injectGson(instance, gsonProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
  }

  /**
   * The static setters let a caller assign one field without a provider. They need the activity's
   * fields to be reachable from this package.
   */
  public static void injectGson(GroupsActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectAdsManager(GroupsActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }
}
