/*
 * ViewModel-scoped component type; ViewModelFactoriesEntryPoint lets HiltViewModelFactory request
 * its ViewModel provider maps.
 */
package com.tortara.app;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelComponentBase implements ViewModelComponent,
    HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    GeneratedComponent {
}
