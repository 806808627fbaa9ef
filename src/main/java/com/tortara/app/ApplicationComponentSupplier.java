/*
 * Supplies the application-wide component: get() wraps the given application in an
 * ApplicationContextModule and builds a SingletonCImpl from it.
 */
package com.tortara.app;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

class ApplicationComponentSupplier implements ComponentSupplier {
    final TypexApplicationBase typexApplicationBase;

    public ApplicationComponentSupplier(TypexApplicationBase typexApplicationBase) {
        this.typexApplicationBase = typexApplicationBase;
    }

    @Override
    public Object get() {
        ApplicationContextModule applicationContextModule = new ApplicationContextModule(typexApplicationBase);
        // Each call creates a separate SingletonCImpl with its own cached instances. A caller that
        // needs one shared graph must therefore keep the first result.
        SingletonCImpl singletonCImpl = new SingletonCImpl(applicationContextModule);
        return singletonCImpl;
    }
}
