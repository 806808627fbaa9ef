/*
 * Draws the trailing icon of a password field from a shared boolean state, switching between the
 * visibility-off and visibility icons, each with a matching content description. Skipping and
 * trace bracketing follow the same changed-flags check as the other composable bodies here.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.VisibilityKt;
import androidx.compose.material.icons.filled.VisibilityOffKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;

public final class PasswordVisibilityIconLambda implements Function2 {
    /**
     * Must hold a Boolean, or the cast in invoke fails. The holder owns the toggle, and this class
     * only reads it.
     */
    public final MutableState visibleState;

    public PasswordVisibilityIconLambda(MutableState mutableState) {
        this.visibleState = mutableState;
    }

    @Override // lambdas.ComposeFunction2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1015816964, intValue, -1, "com.tortara.app.ui.components.TypexTextField.<anonymous>.<anonymous>.<anonymous> (TypexTextField.kt:76)");
            }
            State state = this.visibleState;
            // True means the password is shown, so the icon offered is the one that hides it.
            // Reading the state here lets a later change recompose this body.
            IconKt.Icon_ww6aTOc(((Boolean) state.getValue()).booleanValue() ? VisibilityOffKt.getVisibilityOff(Icons.INSTANCE.getDefault()) : VisibilityKt.getVisibility(Icons.INSTANCE.getDefault()), ((Boolean) state.getValue()).booleanValue() ? "Hide password" : "Show password", null, 0L, composer, 0, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return Unit.INSTANCE;
        }
        composer.skipToGroupEnd();
        return Unit.INSTANCE;
    }
}
