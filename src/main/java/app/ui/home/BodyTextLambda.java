/*
 * Composable body that draws the captured text as one Text element in the theme's bodyLarge style,
 * padded by 16 dp and 14 dp. When the parameters are reported unchanged and the composer is
 * skipping, it jumps to the group end and keeps the earlier output.
 */
package app.ui.home;

import app.ui.compose.jvm.PaddingKt;
import androidx.compose.material3.MaterialTheme;
import app.ui.compose.jvm.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import app.ui.compose.jvm.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BodyTextLambda implements Function2 {
    public final String text;

    public BodyTextLambda(String str) {
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        // The low two bits of the changed mask equal 2 when nothing changed. For example, i = 2
        // with skipping on takes the else branch, while i = 1 or i = 0 always draws, because 1 & 3
        // and 0 & 3 are not 2.
        if ((i & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2053223771, i, -1, "com.tortara.app.ui.screens.home.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HomeScreen.kt:295)");
            }
            TextStyle textStyle = MaterialTheme.INSTANCE.getTypography($composer, MaterialTheme.$stable).getBodyLarge();
            Modifier modifier = PaddingKt.padding_VpY3zN4(Modifier.Companion, Dp.constructor_impl(16), Dp.constructor_impl(14));
            TextKt.Text__4IGK_g(this.text, modifier, 0, 0, null, null, null, 0, null, null, 0, 0, false, 0, 0, null, textStyle, $composer, 48, 0, 65532);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
