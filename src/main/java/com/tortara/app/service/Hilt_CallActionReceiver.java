/*
 * Base receiver that fills its subclass's fields from the application-wide component on the first
 * broadcast, using the Context that broadcast arrives with.
 */
package com.tortara.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dagger.hilt.android.internal.OnReceiveBytecodeInjectionMarker;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

@OnReceiveBytecodeInjectionMarker
public abstract class Hilt_CallActionReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  public void inject(Context context) {
    if (!injected) {
      // Double-checked locking: the volatile flag lets later broadcasts skip the lock, and the
      // second check inside it keeps two concurrent first broadcasts from injecting twice.
      synchronized (injectedLock) {
        if (!injected) {
          ((CallActionReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectCallActionReceiver((CallActionReceiver) UnsafeCasts.<CallActionReceiver>unsafeCast(this));
          // The flag is set only after injection succeeds, so if it throws, the next broadcast
          // tries again.
          injected = true;
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }
}
