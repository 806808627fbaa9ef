/*
 * Provides OutgoingRequestsStore objects built from an Android Context.
 * ContactRequestManager_Factory takes a provider of this type as its fourth dependency.
 */
package com.tortara.app.data;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class OutgoingRequestsStore_Factory implements Factory<OutgoingRequestsStore> {
  private final Provider<Context> contextProvider;

  public OutgoingRequestsStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public OutgoingRequestsStore get() {
    // One provider lookup and one new store per call.
    return newInstance(contextProvider.get());
  }

  public static OutgoingRequestsStore_Factory create(Provider<Context> contextProvider) {
    return new OutgoingRequestsStore_Factory(contextProvider);
  }

  /**
   * Builds the store directly from a Context.
   */
  public static OutgoingRequestsStore newInstance(Context context) {
    return new OutgoingRequestsStore(context);
  }
}
