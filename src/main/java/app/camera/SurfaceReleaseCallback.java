/*
 * Runs cleanup once an asynchronous result arrives, with kind choosing the job. Kind 0 releases a
 * surface and its texture. Every other kind closes an output stream and removes that stream from a
 * processor's map of output surfaces. If a surface was mapped to the stream, the processor's GL
 * renderer is told to drop it. The two Object slots passed to the constructor are cast differently
 * for each kind, so the caller must supply matching types or onResult throws ClassCastException.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import callbacks.ResultCallback;

import core.SurfaceOutputEvent;
import core.SurfaceRequestResult;

import gl.GlChecks;

import processing.GlRenderer;
import processing.ModeSwitchAction;
import processing.PinSubmitAction;

public final class SurfaceReleaseCallback implements ResultCallback {
    /**
     * Selects the branch in onResult: 0 releases a surface, 1 uses the processing package's
     * processor, and any other value uses the effects package's processor.
     */
    public final int kind;
    /**
     * For kind 0 this is a Surface; for any other kind it is the processor that owns the
     * output-surface map and renderer.
     */
    public final Object surface;
    /**
     * For kind 0 this is a SurfaceTexture; for any other kind it is the output stream to close.
     */
    public final Object surfaceTexture;

    public SurfaceReleaseCallback(int kind, Object s, Object st) {
        super();
        this.kind = kind;
        this.surface = s;
        this.surfaceTexture = st;
    }

    @Override
    public final void onResult(final Object o) {
        switch (this.kind) {
            case 0: {
                // Releases the surface together with its backing texture.
                final SurfaceRequestResult result = (SurfaceRequestResult)o;
                ((Surface)this.surface).release();
                ((SurfaceTexture)this.surfaceTexture).release();
                return;
            }
            case 1: {
                // Closes the output and unregisters its surface from the renderer.
                final SurfaceOutputEvent needUpdateFps = (SurfaceOutputEvent)o;
                final ModeSwitchAction processor = (ModeSwitchAction)this.surface;
                // Calling getClass on a null processor throws here, before any of its fields are
                // read.
                processor.getClass();
                final PinSubmitAction stream = (PinSubmitAction)this.surfaceTexture;
                // The stream is closed before the map lookup, so it is closed even when no surface
                // was registered for it.
                stream.close();
                // Removing by stream means a second callback for the same stream finds null and
                // skips the renderer.
                final Surface surface = (Surface)processor.outputSurfaces.remove(stream);
                if (surface != null) {
                    final GlRenderer renderer = processor.renderer;
                    // The renderer's initialized flag and its GL thread are both checked before
                    // the surface is removed from it.
                    GlChecks.checkInitialized(renderer.initialized, true);
                    GlChecks.checkThread(renderer.glThread);
                    renderer.removeSurface(surface, true);
                }
                return;
            }
            default: {
                // Same steps as kind 1, but with the effects package's processor, whose
                // outputSurfaces map and renderer are used in the same way.
                final SurfaceOutputEvent needUpdateFps = (SurfaceOutputEvent)o;
                final effects.ModeSwitchAction processor = (effects.ModeSwitchAction)this.surface;
                processor.getClass();
                final PinSubmitAction stream = (PinSubmitAction)this.surfaceTexture;
                stream.close();
                final Surface surface = (Surface)processor.outputSurfaces.remove(stream);
                if (surface != null) {
                    final GlRenderer renderer = processor.renderer;
                    GlChecks.checkInitialized(renderer.initialized, true);
                    GlChecks.checkThread(renderer.glThread);
                    renderer.removeSurface(surface, true);
                }
                return;
            }
        }
    }
}
