/*
 * Composable singleton that draws the Material filled Close icon at 18 dp, tinted with the theme's
 * onSurfaceVariant color and described by a string resource. Its body is skipped when the composer
 * reports unchanged input and is skipping.
 */
package app.ui.home;

import app.ui.compose.jvm.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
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

public final class CloseIconLambda implements Function2 {
    /**
     * This one shared instance is what ComposableSingletons wraps, under the same key that appears
     * in its trace event.
     */
    public static final CloseIconLambda INSTANCE = new CloseIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1301757503, i, -1, "com.tortara.app.ui.screens.home.ComposableSingletons$HomeScreenKt.lambda-7.<anonymous> (HomeScreen.kt:691)");
            }
            ImageVector icon = CloseKt.getClose(Icons.INSTANCE.getDefault());
            // The content description is resolved through the composer, so it follows the current
            // configuration's resources.
            String stringResource = StringResources_androidKt.stringResource(2131755137, composer, 0);
            Modifier modifier = SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(18));
            // Reading the color scheme through the composer ties the tint to the current
            // MaterialTheme, so the tint changes with the theme.
            long tint = MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnSurfaceVariant_0d7_KjU();
            IconKt.Icon_ww6aTOc(icon, stringResource, modifier, tint, composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
