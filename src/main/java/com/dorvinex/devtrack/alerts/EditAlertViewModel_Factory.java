/*
 * Constructs EditAlertViewModel from Gson, a data repository and a SavedStateHandle. get asks each
 * provider once per call and passes the results to newInstance, which only invokes the
 * constructor; create builds the factory from the three providers. Because the SavedStateHandle
 * comes from a provider, each view model receives whatever handle that provider returns at
 * creation time rather than one held by the factory.
 */
package com.dorvinex.devtrack.alerts;

import androidx.lifecycle.SavedStateHandle;

import com.google.gson.Gson;
import com.dorvinex.devtrack.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditAlertViewModel_Factory implements Factory<EditAlertViewModel> {
  private final Provider<Gson> gsonProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public EditAlertViewModel_Factory(Provider<Gson> gsonProvider,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.gsonProvider = gsonProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public EditAlertViewModel get() {
    // Argument order matches newInstance: gson, repository, then saved state.
    return newInstance(gsonProvider.get(), dataRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static EditAlertViewModel_Factory create(Provider<Gson> gsonProvider,
      Provider<DataRepository> dataRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new EditAlertViewModel_Factory(gsonProvider, dataRepositoryProvider, savedStateHandleProvider);
  }

  public static EditAlertViewModel newInstance(Gson gson, DataRepository dataRepository,
      SavedStateHandle savedStateHandle) {
    return new EditAlertViewModel(gson, dataRepository, savedStateHandle);
  }
}
