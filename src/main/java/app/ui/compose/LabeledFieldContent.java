/*
 * Replays a QrCodeImage call with the captured text, modifier, width and two int values when
 * invoked with a composer. The incoming changed value only has to be an Integer. The forwarded
 * flags are the captured changedFlags with the lowest bit set, passed through updateChangedFlags,
 * and the final argument is always 0.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

public final class LabeledFieldContent implements Function2 {
    public final String text;
    public final Modifier modifier;
    public final float width;
    public final int horizontalPadding;
    public final int verticalPadding;
    public final int changedFlags;

    public LabeledFieldContent(String text, Modifier modifier, float width, int horizontalPadding, int verticalPadding, int changedFlags) {
        this.text = text;
        this.modifier = modifier;
        this.width = width;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        ((Integer) changed).intValue();
        int $changed = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
        QrCodeImageKt.QrCodeImage(text, modifier, width, horizontalPadding, verticalPadding, c, $changed, 0);
        return Unit.INSTANCE;
    }
}
