/*
 * Supplies one of two small composable bodies, chosen by which constructor was used: kind 0 draws
 * an icon whose tint follows the boolean, and kind 1 draws a text in the secondary color only when
 * the boolean is true. invoke casts its two arguments to the Composer and the changed-flags
 * integer, dispatches on kind, and skips the body when Compose reports nothing changed.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import app.ui.compose.jvm.IconKt;
import app.ui.compose.jvm.MaterialTheme;
import app.ui.compose.jvm.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;
import app.ui.compose.jvm.AppColors;

public final class IconOrTextLambda implements Function2 {
    /**
     * Holds an ImageVector when kind is 0 and a String when kind is 1, and invoke casts it to
     * match.
     */
    public final Object content;
    public final boolean isError;
    public final int kind;

    public IconOrTextLambda(ImageVector imageVector, boolean z) {
        this.kind = 0;
        this.content = imageVector;
        this.isError = z;
    }

    public IconOrTextLambda(boolean z, String str) {
        this.kind = 1;
        this.isError = z;
        this.content = str;
    }

    @Override // lambdas.ComposeFunction2
    public final Object invoke(Object obj, Object obj2) {
        // Only 0 is matched here, so any other kind, including the 1 set by the String
        // constructor, takes the text branch.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // The body is skipped only when the low two bits of the flags equal 2 and the
                // composer allows skipping. For example, flags 2 with skipping on goes straight to
                // skipToGroupEnd, while flags 0 always draws.
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-539208001, intValue, -1, "com.tortara.app.ui.components.TypexTextField.<anonymous>.<anonymous>.<anonymous> (TypexTextField.kt:66)");
                    }
                    // The replace group brackets the conditional theme lookup so the slot table
                    // stays aligned whichever tint branch runs.
                    composer.startReplaceGroup(-768369459);
                    long error_0d7_KjU = this.isError ? MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getError_0d7_KjU() : AppColors.TextSecondary;
                    composer.endReplaceGroup();
                    IconKt.Icon_ww6aTOc((ImageVector) this.content, null, null, error_0d7_KjU, composer, 48, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                        break;
                    }
                } else {
                    composer.skipToGroupEnd();
                    break;
                }
                break;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1314687706, intValue2, -1, "com.tortara.app.ui.screens.chats.GroupInfoScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GroupInfoScreen.kt:207)");
                    }
                    // When the boolean is false, this branch emits nothing, but trace bracketing
                    // still runs around it.
                    if (this.isError) {
                        TextKt.Text__4IGK_g((String) this.content, null, AppColors.TextSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131066);
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                        break;
                    }
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
