/*
 * Wires GroupsViewModel into Hilt's view model lookup. BindsModule maps the key string to the view
 * model typed as a ViewModel, and KeyModule adds the same string to the set of known keys.
 */
package com.dorvinex.devtrack.groups;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GroupsViewModel_HiltModules {
  private GroupsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.dorvinex.devtrack.groups.GroupsViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(GroupsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the same text as the StringKey above, and the two must stay identical.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.dorvinex.devtrack.groups.GroupsViewModel";
    }
  }
}
