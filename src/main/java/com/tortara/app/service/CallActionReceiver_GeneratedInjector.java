/*
 * Entry point installed in the singleton component, through which the receiver's base class asks
 * the application-wide component to fill the receiver's injected fields.
 */
package com.tortara.app.service;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CallActionReceiver.class
)
@InstallIn({SingletonComponent.class})
@GeneratedEntryPoint
public interface CallActionReceiver_GeneratedInjector {
  void injectCallActionReceiver(CallActionReceiver callActionReceiver);
}
