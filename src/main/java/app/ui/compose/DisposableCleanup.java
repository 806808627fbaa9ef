package app.ui.compose;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.Iterator;
import java.util.List;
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
                O.d_2 value = (O.d_2) ((MutableState) resource).getValue();
                if (value != null) {
                    value.f();
                }
                ((ExecutorService) owner).shutdown();
                return;
            case 1: // detach the resource from the navigation entry
                ((androidx.navigation.l_2) owner).h.c((J0.p_2) resource);
                return;
            case 2: // hand every navigation entry in the state to the resource
                // The list is read when disposal runs, not when the effect was created, so every
                // entry present at teardown is handed to the resource.
                Iterator it = ((List) ((State) owner).getValue()).iterator();
                while (it.hasNext()) {
                    ((J0.h_2) resource).b().b((androidx.navigation.l_2) it.next());
                }
                return;
            // Every kind other than 0, 1 and 2 is treated as a lifecycle detach.
            default: // detach the resource from the lifecycle
                ((androidx.lifecycle.o_2) owner).c((androidx.lifecycle.r_2) resource);
                return;
        }
    }
}
