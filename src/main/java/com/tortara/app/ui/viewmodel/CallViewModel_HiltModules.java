package com.tortara.app.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;

/**
 * Hilt registration for CallViewModel. The key set marks it as a Hilt view model, and the binds
 * module maps it to ViewModel.
 */
@OriginatingElement(
        topLevelClass = CallViewModel.class
)
public final class CallViewModel_HiltModules {
    /**
     * Holds only the nested modules and is never instantiated.
     */
    private CallViewModel_HiltModules() {
    }

    /**
     * The key set sits in ActivityRetainedComponent because Hilt's view model factory reads it
     * before any ViewModelComponent exists.
     */
    @InstallIn(ActivityRetainedComponent.class)
    public static final class KeyModule {
        private KeyModule() {
        }

        @HiltViewModelMap.KeySet
        public static boolean provide() {

            // The returned value only marks membership in the key set.
            return true;
        }
    }

    /**
     * Installed in ViewModelComponent, so the binding resolves only while a Hilt view model is
     * being created.
     */
    @InstallIn(ViewModelComponent.class)
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * Maps the concrete view model to ViewModel inside ViewModelComponent.
         */
        @HiltViewModelMap
        public abstract ViewModel binds(CallViewModel vm);
    }
}
