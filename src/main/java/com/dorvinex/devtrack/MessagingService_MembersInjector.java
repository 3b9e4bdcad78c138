/*
 * Sets MessagingService's Gson, SubsManager and Context fields. injectMembers reads each provider
 * in turn and assigns the value through a static helper.
 */
package com.dorvinex.devtrack;

import android.content.Context;

import com.google.gson.Gson;
import com.dorvinex.devtrack.subscriptions.SubsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagingService_MembersInjector implements MembersInjector<MessagingService> {
  private final Provider<Gson> gsonProvider;

  private final Provider<SubsManager> subsManagerProvider;

  private final Provider<Context> contextProvider;

  /**
   * Keeps providers rather than values, so no dependency is created until injectMembers is called.
   */
  public MessagingService_MembersInjector(Provider<Gson> gsonProvider,
      Provider<SubsManager> subsManagerProvider, Provider<Context> contextProvider) {
    this.gsonProvider = gsonProvider;
    this.subsManagerProvider = subsManagerProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<MessagingService> create(Provider<Gson> gsonProvider,
      Provider<SubsManager> subsManagerProvider, Provider<Context> contextProvider) {
    return new MessagingService_MembersInjector(gsonProvider, subsManagerProvider, contextProvider);
  }

  @Override
  public void injectMembers(MessagingService instance) {
    // Order is Gson, then SubsManager, then Context. The helpers assign fields without setters, so
    // each field must remain accessible from this package.
    injectGson(instance, gsonProvider.get());
    injectSubsManager(instance, subsManagerProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static void injectGson(MessagingService instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectSubsManager(MessagingService instance, SubsManager subsManager) {
    instance.subsManager = subsManager;
  }

  public static void injectContext(MessagingService instance, Context context) {
    instance.context = context;
  }
}
