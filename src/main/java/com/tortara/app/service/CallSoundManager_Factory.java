/*
 * Factory that builds a new CallSoundManager on every get, taking a Context from its provider;
 * create wraps a provider, and newInstance builds from a Context the caller already holds.
 */
package com.tortara.app.service;

import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class CallSoundManager_Factory implements Factory<CallSoundManager> {
  private final Provider<Context> contextProvider;

  public CallSoundManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CallSoundManager get() {
    return newInstance(contextProvider.get());
  }

  public static CallSoundManager_Factory create(Provider<Context> contextProvider) {
    return new CallSoundManager_Factory(contextProvider);
  }

  public static CallSoundManager newInstance(Context context) {
    return new CallSoundManager(context);
  }
}
