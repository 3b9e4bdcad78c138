/*
 * Supplies AdsRepository to Dagger by reading a SharedPreferences instance from its single
 * provider and passing it to the AdsRepository constructor.
 */
package com.dorvinex.devtrack.ads;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsRepository_Factory implements Factory<AdsRepository> {
  private final Provider<SharedPreferences> sharedPrefsProvider;

  public AdsRepository_Factory(Provider<SharedPreferences> sharedPrefsProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public AdsRepository get() {
    // The provider is asked again on every call, so this factory caches nothing itself.
    return newInstance(sharedPrefsProvider.get());
  }

  public static AdsRepository_Factory create(Provider<SharedPreferences> sharedPrefsProvider) {
    return new AdsRepository_Factory(sharedPrefsProvider);
  }

  public static AdsRepository newInstance(SharedPreferences sharedPrefs) {
    return new AdsRepository(sharedPrefs);
  }
}
