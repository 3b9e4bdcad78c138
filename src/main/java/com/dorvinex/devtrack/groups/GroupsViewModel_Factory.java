/*
 * Creates GroupsViewModel instances from a DataRepository provider and a MainRepository provider.
 * get() takes one value from each and passes them through newInstance to the constructor. create
 * wraps this class's constructor as a static factory method.
 */
package com.dorvinex.devtrack.groups;

import com.dorvinex.devtrack.DataRepository;
import com.dorvinex.devtrack.MainRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupsViewModel_Factory implements Factory<GroupsViewModel> {
  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<MainRepository> mainRepositoryProvider;

  public GroupsViewModel_Factory(Provider<DataRepository> dataRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
  }

  @Override
  public GroupsViewModel get() {
    // Both dependencies are fetched on every call, so whether two view models share a repository
    // depends on the providers' own scoping.
    return newInstance(dataRepositoryProvider.get(), mainRepositoryProvider.get());
  }

  public static GroupsViewModel_Factory create(Provider<DataRepository> dataRepositoryProvider,
      Provider<MainRepository> mainRepositoryProvider) {
    return new GroupsViewModel_Factory(dataRepositoryProvider, mainRepositoryProvider);
  }

  /**
   * Usable without providers when both repositories are already built.
   */
  public static GroupsViewModel newInstance(DataRepository dataRepository,
      MainRepository mainRepository) {
    return new GroupsViewModel(dataRepository, mainRepository);
  }
}
