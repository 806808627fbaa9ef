/*
 * Builds SecureKeyStorage from a Context. SecureKeyStorage is a dependency of the key, encryption,
 * AMF, MLS and contact-request factories.
 */
package com.tortara.app.crypto;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class SecureKeyStorage_Factory implements Factory<SecureKeyStorage> {
  private final Provider<Context> contextProvider;

  public SecureKeyStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureKeyStorage get() {
    // Returns a newly constructed SecureKeyStorage on every call; this class does not cache the
    // result.
    return newInstance(contextProvider.get());
  }

  public static SecureKeyStorage_Factory create(Provider<Context> contextProvider) {
    return new SecureKeyStorage_Factory(contextProvider);
  }

  public static SecureKeyStorage newInstance(Context context) {
    return new SecureKeyStorage(context);
  }
}
