/*
 * Adapts a settings object to the camera-info interface. The camera state and timestamp are read
 * from it again on every call, and nothing is cached here.
 */
package app.camera;

import capture.CameraState;
import capture.SettingsComposables;

import core.ComposableSingletons;

// Answers the info queries by forwarding them to the wrapped delegate.
public final class CameraInfoDelegate implements ComposableSingletons {
    /**
     * Not checked for null, so a null delegate only fails at the first query.
     */
    public final SettingsComposables delegate;

    public CameraInfoDelegate(final SettingsComposables delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    public final CameraState getCameraState() {
        return this.delegate.getCameraState();
    }

    @Override
    public final long getTimestamp() {
        return this.delegate.getTimestamp();
    }
}
