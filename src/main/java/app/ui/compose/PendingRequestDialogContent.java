/*
 * Builds the outer card of a pending-request dialog: a Surface with 24 dp rounded corners,
 * ModifierFactory's surface colour and a 1 dp border drawn with ModifierFactory.borderBrush. The
 * title, message, confirm label and both callbacks are handed to a PendingRequestContent, which
 * the Surface renders as its content through a remembered composable lambda. When the changed bits
 * and the composer report nothing to redo, skipToGroupEnd skips the whole card.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.shape.RoundedCornerShape;
import app.ui.compose.jvm.RoundedCornerShapeKt;
import app.ui.compose.jvm.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.Brush;
import app.ui.compose.jvm.Dp;

import app.ui.theme.ModifierFactory;

public final class PendingRequestDialogContent implements Function2 {
    public final String message;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final String title;
    public final String confirmLabel;

    public PendingRequestDialogContent(String title, String message, String confirmLabel,
                                       Function0 onConfirm, Function0 onDismiss) {
        this.title = title;
        this.message = message;
        this.confirmLabel = confirmLabel;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int $changed = ((Number) changed).intValue();
        if ((($changed & 3) != 2) || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(-1080487636, $changed, -1,
                        "com.tortara.app.ui.components.PendingRequestDialog.<anonymous> (PendingRequestDialog.kt:54)");
            }

            float rcsSize24 = Dp.constructor_impl((float) 24);
            RoundedCornerShape shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(rcsSize24);

            // surfaceColor takes the composer and is read during composition, while borderBrush
            // takes no composer.
            long surfaceColor = ModifierFactory.surfaceColor(c);
            Brush borderBrush = ModifierFactory.borderBrush();
            BorderStroke strokeObj = new BorderStroke(Dp.constructor_impl((float) 1), borderBrush, null);
            float elevation0 = Dp.constructor_impl((float) 0);
            // Copies the fields into locals before the content lambda is built, so the lambda
            // captures the values current on this pass.
            Function0 confirmAction = this.onConfirm;
            Function0 dismissAction = this.onDismiss;
            String titleText = this.title;
            String messageText = this.message;
            String labelText = this.confirmLabel;
            // rememberComposableLambda keeps one lambda object across recompositions and updates
            // it with each new PendingRequestContent, so changed strings or callbacks reach the
            // inner content without a new wrapper.
            ComposableLambda content = ComposableLambdaKt.rememberComposableLambda(
                    855150983,
                    true,
                    new PendingRequestContent(titleText, messageText, labelText, confirmAction, dismissAction),
                    c,
                    54);
            SurfaceKt.Surface_T9BRK9s(
                    null,
                    shape,
                    surfaceColor,
                    0L,
                    elevation0,
                    0.0F,
                    strokeObj,
                    content,
                    c,
                    12607488,
                    41);

            if (ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        } else {
            c.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
