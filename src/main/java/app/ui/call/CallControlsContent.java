/*
 * Holds every argument of one CallScreen call and replays that call when invoked with a Composer,
 * so the screen can be recomposed with the same peer, flags, close callback and view model.
 */
package app.ui.call;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.tortara.app.ui.viewmodel.CallViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CallControlsContent implements Function2 {
    public final String peerId;
    public final String peerName;
    public final boolean incoming;
    public final boolean video;
    public final boolean autoAnswer;
    public final Function0 onClose;
    public final CallViewModel viewModel;
    /**
     * Change bits recorded from the original call; invoke sets the lowest bit on them before
     * passing them through updateChangedFlags.
     */
    public final int changedFlags;

    public CallControlsContent(String str, String str2, boolean z, boolean z2, boolean z3, Function0 onClose, CallViewModel callViewModel, int i) {
        this.peerId = str;
        this.peerName = str2;
        this.incoming = z;
        this.video = z2;
        this.autoAnswer = z3;
        this.onClose = onClose;
        this.viewModel = callViewModel;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // video is passed before incoming here, the reverse of the constructor's order, to match
        // CallScreen's parameter order.
        CallScreenKt.CallScreen(this.peerId, this.peerName, this.video, this.incoming, this.autoAnswer, this.onClose, this.viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), 0);
        return Unit.INSTANCE;
    }
}
