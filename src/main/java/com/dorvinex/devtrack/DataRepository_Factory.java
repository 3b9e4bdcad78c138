/*
 * Builds DataRepository for the injection graph. On each call, get() takes a Webservice and a
 * MainRepository from their providers and hands them to the constructor through newInstance.
 */
package com.dorvinex.devtrack;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataRepository_Factory implements Factory<DataRepository> {
  private final Provider<Webservice> webserviceProvider;

  private final Provider<MainRepository> mainRepositoryProvider;

  public DataRepository_Factory(Provider<Webservice> webserviceProvider,
      Provider<MainRepository> mainRepositoryProvider) {
    this.webserviceProvider = webserviceProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
  }

  @Override
  public DataRepository get() {
    // Providers are read when get() runs, not when the factory is built, so every call asks them
    // again and nothing is created before then.
    return newInstance(webserviceProvider.get(), mainRepositoryProvider.get());
  }

  public static DataRepository_Factory create(Provider<Webservice> webserviceProvider,
      Provider<MainRepository> mainRepositoryProvider) {
    return new DataRepository_Factory(webserviceProvider, mainRepositoryProvider);
  }

  /**
   * Direct constructor call shared by get(); code that already holds both dependencies can build
   * the repository without providers.
   */
  public static DataRepository newInstance(Webservice webservice,
      MainRepository mainRepository) {
    return new DataRepository(webservice, mainRepository);
  }
}
