/*
 * Draws a filled group icon, padded by 14 dp and tinted with AppColors.iconTint, in the same way
 * ContactRequestIconContent draws its person icon. The drawing runs unless the low two bits of the
 * changed value equal 2 and the composer is skipping; in that case skipToGroupEnd keeps the
 * earlier output.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.ui.compose.jvm.PaddingKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.GroupKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.ui.compose.jvm.Dp;

import app.ui.compose.jvm.AppColors;

public final class GroupAddedIconContent implements Function2 {
    /**
     * Holds no state, so one instance is shared; GroupAddedDialogSingletons.groupAddedIcon wraps
     * it under the key -191989788 that the trace call also uses.
     */
    public static final GroupAddedIconContent instance = new GroupAddedIconContent();

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int $changed = ((Number) changed).intValue();
        if ((($changed & 3) != 2) || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-191989788, $changed, -1, "com.tortara.app.ui.components.ComposableSingletons$GroupAddedDialogKt.lambda-1.<anonymous> (GroupAddedDialog.kt:61)");
            }

            Modifier iconModifier = PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl((float) 14));
            ImageVector group = GroupKt.getGroup(Icons.Filled.INSTANCE);
            IconKt.Icon_ww6aTOc(
                    group,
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
