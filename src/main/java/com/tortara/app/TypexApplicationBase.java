/*
 * Application base that owns the app-wide component manager and, in onCreate, fills five
 * TypexApplication fields from the component's providers before running Application.onCreate.
 */
package com.tortara.app;

import android.app.Application;

import com.tortara.app.util.AppLifecycleObserver;
import com.tortara.app.crypto.SecureKeyStorage;
import app.federation.HomeServerManager;
import app.federation.ServerDirectory;
import com.tortara.app.service.FcmTokenRegistrar;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class TypexApplicationBase extends Application implements GeneratedComponentManagerHolder {
  /**
   * Built during field initialisation, so the manager and its supplier exist before onCreate or
   * any generatedComponent call.
   */
  public final ApplicationComponentManager componentManager = new ApplicationComponentManager(
          new ApplicationComponentSupplier(this));

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public final GeneratedComponentManager componentManager() {
    return componentManager;
  }

  public boolean injected = false;

  @Override
  public void onCreate() {
    // The flag is set before the lookups, so a second onCreate call skips injection and only
    // reaches super.onCreate.
    if (!injected) {
      injected = true;
      SingletonComponentEntryPoint entryPoint = (SingletonComponentEntryPoint) componentManager.generatedComponent();
      TypexApplication application = (TypexApplication) UnsafeCasts.unsafeCast(this);
      // This cast exposes the component's provider fields directly and needs the component to
      // actually be a SingletonCImpl, just as the cast on the line above needs this to be a
      // TypexApplication.
      SingletonCImpl component = (SingletonCImpl) entryPoint;
      application.appLifecycleObserver = component.appLifecycleObserverProvider.get();
      application.fcmTokenRegistrar = component.fcmTokenRegistrarProvider.get();
      application.homeServer = component.homeServerManagerProvider.get();
      application.serverDirectory = component.serverDirectoryProvider.get();
      application.secureKeyStorage = component.secureKeyStorageProvider.get();
    }
    super.onCreate();
  }
}
