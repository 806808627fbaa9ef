package app.ui.compose;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import java.util.concurrent.ExecutorService;

/**
 * Runs disposal work for Compose disposable effects. The kind selects a specific teardown path;
 * owner and resource hold the objects that participate in that cleanup.
 */
public final class DisposableCleanup implements DisposableEffectResult {
    public final int kind;          // discriminates the disposal routine
    public final Object owner;      // first object taking part in the disposal
    public final Object resource;   // second object taking part in the disposal

    public DisposableCleanup(int kind, Object owner, Object resource) {
        this.kind = kind;
        this.owner = owner;
        this.resource = resource;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0: // release the held value, if any, and shut down the executor
                // The held value is released before the executor is shut down; a null value is
                // skipped, and the executor is shut down either way.
                ProcessCameraProvider value = (ProcessCameraProvider) ((MutableState) resource).getValue();
                if (value != null) {
                    value.unbindAll();
                }
                ((ExecutorService) owner).shutdown();
                return;
            // Every kind other than 0 is treated as a lifecycle detach.
            default: // detach the resource from the lifecycle
                ((Lifecycle) owner).removeObserver((LifecycleObserver) resource);
                return;
        }
    }
}
