/*
 * Replays a QrCodeScannerView call with the captured modifier, width value and Function1 content
 * when invoked with a composer. The changed argument must be an Integer but is otherwise ignored.
 * The forwarded flags are changedFlags with the lowest bit set, run through updateChangedFlags,
 * and the last argument is fixed at 0.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class WeightedContentAdapter implements Function2 {
    public final Modifier modifier;
    public final float width;
    public final Function1 content;
    public final int changedFlags;

    public WeightedContentAdapter(Modifier modifier, float width, Function1 content, int changedFlags) {
        this.modifier = modifier;
        this.width = width;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        ((Integer) changed).intValue();
        QrCodeScannerKt2.QrCodeScannerView(
                modifier, width, content, c, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
        return Unit.INSTANCE;
    }
}
