/*
 * Base service that lazily builds one component manager for itself and, in onCreate, asks that
 * component to fill the NetworkService fields. Injection runs before super.onCreate, so the fields
 * are already set once the superclass's onCreate starts.
 */
package com.tortara.app.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_NetworkService extends Service implements GeneratedComponentManagerHolder {
  private final Object componentManagerLock = new Object();

  private volatile ServiceComponentManager componentManager;

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked creation under componentManagerLock; the volatile field makes the built
    // manager visible to other threads without taking the lock again.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public void inject() {
    if (!injected) {
      // The flag is set before the injection call, so an injection that throws is never attempted
      // again.
      injected = true;
      ((NetworkService_GeneratedInjector) generatedComponent()).injectNetworkService((NetworkService) UnsafeCasts.<NetworkService>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
