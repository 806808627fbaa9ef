/*
 * Empty component that only declares itself a Hilt view and view-with-fragment component, with no
 * bindings or state of its own.
 */
package com.tortara.app;

import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.internal.GeneratedComponent;

public final class ViewCImpl implements ViewComponent, GeneratedComponent, ViewWithFragmentComponent {
}
