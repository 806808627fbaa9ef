/*
 * App-wide singleton component type. Because it implements SingletonComponentEntryPoint, the
 * CallActionReceiver injector and TypexMessagingService.Deps, each of these is reached by casting
 * the one singleton component, which also exposes activity-retained and service component builders
 * and the fragment getContext flag.
 */
package com.tortara.app;

import com.tortara.app.service.CallActionReceiver_GeneratedInjector;
import com.tortara.app.service.TypexMessagingService;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ApplicationComponentBase implements SingletonComponentEntryPoint,
    CallActionReceiver_GeneratedInjector,
    TypexMessagingService.Deps,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    ServiceComponentManager.ServiceComponentBuilderEntryPoint,
    SingletonComponent,
    GeneratedComponent {
}
