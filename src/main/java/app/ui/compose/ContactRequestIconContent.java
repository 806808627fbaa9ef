/*
 * Draws a filled person icon, padded by 14 dp and tinted with AppColors.iconTint, as a composable
 * body shared through one instance. Invoke draws only when the low two bits of the changed value
 * are not 2 or the composer is not skipping. Otherwise it calls skipToGroupEnd, so the icon
 * emitted earlier is kept.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.ui.compose.jvm.PaddingKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PersonKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.ui.compose.jvm.Dp;

import app.ui.compose.jvm.AppColors;

public final class ContactRequestIconContent implements Function2 {
    /**
     * Holds no state, so one instance is reused; NoContent.lambda1 wraps it under the same key
     * 1692900488 that the trace call below uses.
     */
    public static final ContactRequestIconContent instance = new ContactRequestIconContent();

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int $changed = ((Number) changed).intValue();
        if ((($changed & 3) != 2) || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1692900488, $changed, -1, "com.tortara.app.ui.components.ComposableSingletons$ContactRequestDialogKt.lambda-1.<anonymous> (ContactRequestDialog.kt:76)");
            }

            Modifier iconModifier = PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl((float) 14));
            ImageVector person = PersonKt.getPerson(Icons.Filled.INSTANCE);
            IconKt.Icon_ww6aTOc(
                    person,
                    null,
                    iconModifier,
                    AppColors.iconTint,
                    c,
                    432,
                    0);

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            c.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
