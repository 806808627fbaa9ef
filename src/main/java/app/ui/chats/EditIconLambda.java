/*
 * Composable content that draws the default filled edit icon, labelled from a string resource and
 * tinted with the theme's onPrimary color. ChatListComposables.editIconContent wraps this
 * singleton, and ScaffoldSlots uses it as the floating action button's content.
 */
package app.ui.chats;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.EditKt;
import app.ui.compose.jvm.IconKt;
import app.ui.compose.jvm.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EditIconLambda implements Function2 {
    public static final EditIconLambda INSTANCE = new EditIconLambda();

    public EditIconLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        // Bridges the untyped Function2 call to the typed overload by casting the Composer and
        // unboxing the change flags.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Low flag bits of 2 with a skipping composer mean no input changed, so the group is
        // skipped.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // The trace key -34439060 equals the key of editIconContent, so both refer to this
        // content.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-34439060, i, -1, "com.tortara.app.ui.screens.chats.ComposableSingletons$ChatListScreenKt.lambda-1.<anonymous> (ChatListScreen.kt:116)");
        }
        Icons.Filled filled = Icons.INSTANCE.getDefault();
        ImageVector edit = EditKt.getEdit(filled);
        String stringResource = StringResources_androidKt.stringResource(2131755450, composer, 0);
        MaterialTheme materialTheme = MaterialTheme.INSTANCE;
        // No modifier is passed, unlike the clear icon's 18 dp size modifier. The tint comes from
        // the current theme scheme.
        IconKt.Icon_ww6aTOc(edit, stringResource, null, materialTheme.getColorScheme(composer, MaterialTheme.$stable).getOnPrimary_0d7_KjU(), composer, 0, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
