/*
 * Creates RatchetStorageImpl objects from an injected Android Context provider.
 */
package com.tortara.app.crypto;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class RatchetStorageImpl_Factory implements Factory<RatchetStorageImpl> {
  private final Provider<Context> contextProvider;

  public RatchetStorageImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RatchetStorageImpl get() {
    // Each call resolves the Context provider and constructs a new storage object; this class
    // keeps no instance.
    return newInstance(contextProvider.get());
  }

  public static RatchetStorageImpl_Factory create(Provider<Context> contextProvider) {
    return new RatchetStorageImpl_Factory(contextProvider);
  }

  /**
   * Lets callers that already have a Context skip the provider.
   */
  public static RatchetStorageImpl newInstance(Context context) {
    return new RatchetStorageImpl(context);
  }
}
