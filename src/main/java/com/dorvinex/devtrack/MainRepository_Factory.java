/*
 * Creates MainRepository from a Gson instance and SharedPreferences, both read from providers each
 * time get() runs.
 */
package com.dorvinex.devtrack;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainRepository_Factory implements Factory<MainRepository> {
  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  public MainRepository_Factory(Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    this.gsonProvider = gsonProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public MainRepository get() {
    return newInstance(gsonProvider.get(), sharedPrefsProvider.get());
  }

  public static MainRepository_Factory create(Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPrefsProvider) {
    return new MainRepository_Factory(gsonProvider, sharedPrefsProvider);
  }

  /**
   * Constructor call used by get(); callers that already hold a Gson and preferences can use it
   * without providers.
   */
  public static MainRepository newInstance(Gson gson, SharedPreferences sharedPrefs) {
    return new MainRepository(gson, sharedPrefs);
  }
}
