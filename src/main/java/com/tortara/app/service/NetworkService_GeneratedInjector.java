/*
 * Entry point installed in the per-service component, letting the service base class fill the
 * NetworkService's injected fields from that component.
 */
package com.tortara.app.service;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = NetworkService.class
)
@InstallIn({ServiceComponent.class})
@GeneratedEntryPoint
public interface NetworkService_GeneratedInjector {
  void injectNetworkService(NetworkService networkService);
}
