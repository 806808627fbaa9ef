/*
 * Composable content that draws the default filled clear icon at 18 dp, labelled from a string
 * resource and tinted with the theme's onSurfaceVariant color. It is a stateless singleton wrapped
 * by ChatListComposables.clearIconContent.
 */
package app.ui.chats;

import app.ui.compose.jvm.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.ClearKt;
import app.ui.compose.jvm.IconKt;
import app.ui.compose.jvm.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import app.ui.compose.jvm.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ClearIconLambda implements Function2 {
    public static final ClearIconLambda INSTANCE = new ClearIconLambda();

    public ClearIconLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public Object invoke(Object obj, Object obj2) {
        // Casts the generic Function2 arguments into the Composer and the unboxed change flags, so
        // the typed overload does the work.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // When the low two flag bits equal 2 and the composer allows skipping, no input has
        // changed, so the group is skipped instead of emitting the icon again.
        if ((i & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // Tracing is bracketed by start and end calls only while a trace is active. The key
        // 1106189801 matches clearIconContent.
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1106189801, i, -1, "com.tortara.app.ui.screens.chats.ComposableSingletons$ChatListScreenKt.lambda-2.<anonymous> (ChatListScreen.kt:259)");
        }
        Icons.Filled filled = Icons.INSTANCE.getDefault();
        ImageVector clear = ClearKt.getClear(filled);
        String stringResource = StringResources_androidKt.stringResource(2131755163, composer, 0);
        MaterialTheme materialTheme = MaterialTheme.INSTANCE;
        // The size modifier fixes the icon at 18 by 18 dp. The tint is read from the current
        // MaterialTheme scheme, so it follows theme changes on recomposition.
        IconKt.Icon_ww6aTOc(clear, stringResource, SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(18)), materialTheme.getColorScheme(composer, MaterialTheme.$stable).getOnSurfaceVariant_0d7_KjU(), composer, 384, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
}
