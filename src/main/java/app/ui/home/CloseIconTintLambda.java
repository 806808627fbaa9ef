/*
 * Draws the same 18 dp filled Close icon, with the same string-resource description, as
 * CloseIconLambda, but colors it with a fixed constant instead of a theme color. It skips its body
 * when the composer reports unchanged input and is skipping.
 */
package app.ui.home;

import app.ui.compose.jvm.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import app.ui.compose.jvm.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconTintLambda implements Function2 {
    /**
     * This single shared instance is wrapped by ComposableSingletons as lambda8, under the key
     * used in its trace event.
     */
    public static final CloseIconTintLambda INSTANCE = new CloseIconTintLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1615319827, i, -1, "com.tortara.app.ui.screens.home.ComposableSingletons$HomeScreenKt.lambda-8.<anonymous> (HomeScreen.kt:1033)");
            }
            ImageVector icon = CloseKt.getClose(Icons.INSTANCE.getDefault());
            String stringResource = StringResources_androidKt.stringResource(2131755137, composer, 0);
            // A fixed ARGB value does not follow light or dark theme changes, unlike the
            // onSurfaceVariant tint of the sibling icon.
            long j = ColorKt.Color(4287010464L);
            Modifier modifier = SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(18));
            IconKt.Icon_ww6aTOc(icon, stringResource, modifier, j, composer, 3456, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
