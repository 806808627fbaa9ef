/*
 * Composable content that draws the default filled person-add icon in AppColors.primary, with no
 * content description. GroupInfoComposables.lambda11 wraps this singleton.
 */
package app.ui.chats;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PersonAddKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.compose.jvm.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PersonAddIconLambda implements Function2 {
    public static final PersonAddIconLambda INSTANCE = new PersonAddIconLambda();

    public PersonAddIconLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        // Casts the Composer and unboxes the change flags for the typed overload.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Skips the group when the flags show no change and skipping is allowed.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1134987224, i, -1, "com.tortara.app.ui.screens.chats.ComposableSingletons$GroupInfoScreenKt.lambda-11.<anonymous> (GroupInfoScreen.kt:173)");
        }
        // The tint is a fixed app color rather than a theme color, so unlike the exit icon it does
        // not follow the MaterialTheme scheme.
        IconKt.Icon_ww6aTOc(PersonAddKt.getPersonAdd(Icons.INSTANCE.getDefault()), null, null, AppColors.primary, composer, 48, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
