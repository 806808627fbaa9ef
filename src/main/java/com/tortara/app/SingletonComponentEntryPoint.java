/*
 * Empty entry point installed in the singleton component for TypexApplication;
 * TypexApplicationBase casts the component to it before reading providers.
 */
package com.tortara.app;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(SingletonComponent.class)
@OriginatingElement(
    topLevelClass = TypexApplication.class
)
@GeneratedEntryPoint
public interface SingletonComponentEntryPoint {
}
