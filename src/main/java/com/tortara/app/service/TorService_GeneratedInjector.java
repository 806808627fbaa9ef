/*
 * Entry point installed in the per-service component, through which the service base class fills
 * TorService's injected fields from that component.
 */
package com.tortara.app.service;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TorService.class
)
@InstallIn({ServiceComponent.class})
@GeneratedEntryPoint
public interface TorService_GeneratedInjector {
  void injectTorService(TorService torService);
}
