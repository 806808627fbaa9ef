/*
 * Builds the outer frame of the restore-keys dialog as a composable lambda. It places a Surface
 * with rounded corners of 24, the theme's surface colour and a border of width 1 drawn with the
 * shared border brush. The dialog body goes inside as a remembered composable lambda built from
 * the same four captured values, so selection state, click callback and content callback reach the
 * inner content unchanged.
 */
package app.ui.compose;

import androidx.compose.foundation.BorderStroke;
import app.ui.compose.jvm.RoundedCornerShapeKt;
import app.ui.compose.jvm.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.ui.compose.jvm.Dp;

import app.ui.theme.ModifierFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RestoreKeysSurface implements Function2 {
    public final boolean selected;
    public final MutableState state;
    public final Function0 onClick;
    public final Function1 content;

    public RestoreKeysSurface(boolean z, MutableState mutableState, Function0 composeFunction0, Function1 valueCallback) {
        this.selected = z;
        this.state = mutableState;
        this.onClick = composeFunction0;
        this.content = valueCallback;
    }

    @Override
    public final Object invoke(Object obj0, Object obj1) {
        Composer composer = (Composer) obj0;
        int changed = ((Number) obj1).intValue();
        // When the change bits read 2 and the composer can skip, the previous surface is kept as
        // drawn and nothing below runs.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1894834598, changed, -1, "com.tortara.app.ui.components.RestoreKeysDialog.<anonymous> (RestoreKeysDialog.kt:51)");
            }
            // rememberComposableLambda keeps one lambda instance under the fixed key 792682795
            // across recompositions and updates what it captures, so the inner
            // RestoreKeysDialogContent sees the current selected, state, onClick and content
            // values without the Surface content being rebuilt.
            SurfaceKt.Surface_T9BRK9s(null, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl((float) 24)), ModifierFactory.surfaceColor(composer), 0, 0.0f, 0.0f, new BorderStroke(Dp.constructor_impl((float) 1), ModifierFactory.borderBrush(), null), ComposableLambdaKt.rememberComposableLambda(792682795, true, new RestoreKeysDialogContent(this.selected, this.state, this.onClick, this.content), composer, 54), composer, 12607488, 41);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
