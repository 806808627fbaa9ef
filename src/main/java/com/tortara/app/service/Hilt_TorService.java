/*
 * Base service for TorService: it creates its component manager once on first use, and onCreate
 * pulls that component, casts it to the TorService entry point and fills the service's fields,
 * then runs the superclass's onCreate.
 */
package com.tortara.app.service;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TorService extends Service implements GeneratedComponentManagerHolder {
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
    // The null check outside the lock keeps later calls lock-free; the check inside stops two
    // threads from each building a manager.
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
      // Marked injected before the call, so a second inject, or a failed first one, does not run
      // injection again.
      injected = true;
      ((TorService_GeneratedInjector) generatedComponent()).injectTorService((TorService) UnsafeCasts.<TorService>unsafeCast(this));
    }
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
