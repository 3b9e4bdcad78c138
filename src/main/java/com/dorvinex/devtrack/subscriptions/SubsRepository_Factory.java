/*
 * Builds SubsRepository objects from Gson, Webservice and SharedPreferences providers. The
 * constructor keeps the three providers, and get() draws one value from each in that order.
 * newInstance then passes those values to the SubsRepository constructor.
 */
package com.dorvinex.devtrack.subscriptions;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dorvinex.devtrack.Webservice;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubsRepository_Factory implements Factory<SubsRepository> {
  private final Provider<Gson> gsonProvider;

  private final Provider<Webservice> webserviceProvider;

  /**
   * Which preferences store is supplied here is decided by whatever binds SharedPreferences.
   */
  private final Provider<SharedPreferences> sharedPrefsProvider;

  public SubsRepository_Factory(Provider<Gson> gsonProvider,
      Provider<Webservice> webserviceProvider, Provider<SharedPreferences> sharedPrefsProvider) {
    this.gsonProvider = gsonProvider;
    this.webserviceProvider = webserviceProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public SubsRepository get() {
    // Every call creates a new SubsRepository, so any sharing across callers has to come from the
    // scope of the binding that uses this factory.
    return newInstance(gsonProvider.get(), webserviceProvider.get(), sharedPrefsProvider.get());
  }

  public static SubsRepository_Factory create(Provider<Gson> gsonProvider,
      Provider<Webservice> webserviceProvider, Provider<SharedPreferences> sharedPrefsProvider) {
    return new SubsRepository_Factory(gsonProvider, webserviceProvider, sharedPrefsProvider);
  }

  public static SubsRepository newInstance(Gson gson, Webservice webservice,
      SharedPreferences sharedPrefs) {
    return new SubsRepository(gson, webservice, sharedPrefs);
  }
}
