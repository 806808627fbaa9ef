package com.tortara.app;

import android.view.View;

import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.internal.Preconditions;

/**
 * Builds the empty view component, for views in an activity and for views in a fragment.
 */
final class ViewCBuilder implements ViewComponentBuilder, ViewWithFragmentComponentBuilder {
    private View view;

    @Override
    public ViewCBuilder view(View view) {
        // Null is rejected at once, and build() fails if no view was set.
        this.view = Preconditions.checkNotNull(view);
        return this;
    }

    @Override
    public ViewCImpl build() {
        Preconditions.checkBuilderRequirement(view, View.class);
        // The view is required but not used.
        return new ViewCImpl();
    }
}
