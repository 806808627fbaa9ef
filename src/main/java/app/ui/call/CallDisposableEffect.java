/*
 * Disposal action for two kinds of composable effect, picked by kind: kind 0 tears down call
 * video, and any other kind removes a navigation entry. The three Object slots are cast according
 * to kind, so the caller must pass matching types. For kind 0 these are a CallViewModel and two
 * MutableState holders of SurfaceViewRenderer; otherwise they are an EntryNavigator, an l_2 entry
 * and the SnapshotStateList that holds it.
 */
package app.ui.call;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.navigation.V_2;
import androidx.navigation.l_2;

import com.tortara.app.ui.viewmodel.CallViewModel;

import nav.EntryNavigator;

import org.webrtc.SurfaceViewRenderer;

public final class CallDisposableEffect implements DisposableEffectResult {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public CallDisposableEffect(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                // Release both video renderers and clear their holders.
                ((CallViewModel) this.primary).releaseRenderers();
                // Either holder may be empty, so each renderer is released only when present; both
                // holders are cleared only after both releases, so neither released renderer stays
                // reachable from state.
                MutableState mutableState = (MutableState) this.secondary;
                SurfaceViewRenderer surfaceViewRenderer = (SurfaceViewRenderer) mutableState.getValue();
                if (surfaceViewRenderer != null) {
                    surfaceViewRenderer.release();
                }
                MutableState mutableState2 = (MutableState) this.tertiary;
                SurfaceViewRenderer surfaceViewRenderer2 = (SurfaceViewRenderer) mutableState2.getValue();
                if (surfaceViewRenderer2 != null) {
                    surfaceViewRenderer2.release();
                }
                mutableState.setValue(null);
                mutableState2.setValue(null);
                return;
            default:
                V_2 navigator = (EntryNavigator) this.primary;
                l_2 entry = (l_2) this.secondary;
                navigator.b().b(entry);
                ((SnapshotStateList) this.tertiary).remove(entry);
                return;
        }
    }
}
