/*
 * Draws the lock-icon password field of the login dialog, bound to one MutableState. Reading the
 * state during composition subscribes this scope, so each change written through the remembered
 * StateUpdater recomposes the field with the new text.
 */
package app.ui.auth;

import app.ui.compose.StateUpdater;
import app.ui.compose.TextFieldKt2;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.LockKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PasswordFieldComposable implements Function2 {
    public final MutableState textState;

    public PasswordFieldComposable(MutableState textState) {
        this.textState = textState;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedFlagsVal) {
        Composer composer = (Composer) composerObj;
        int flags = ((Number) changedFlagsVal).intValue();
        // Skips when the low two flag bits say nothing changed and the composer permits skipping.
        if ((flags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1726855359, flags, -1,
                        "com.tortara.app.ui.screens.auth.LoginScreen.<anonymous> (LoginScreen.kt:104)");
            }
            MutableState textState = this.textState;
            String displayedText = (String) textState.getValue();
            composer.startReplaceGroup(-1207062337);
            Object cached = composer.rememberedValue();
            // The updater is made once and kept in the slot; the state object is not a key, so it
            // must stay the same instance for this call site.
            if (cached == Composer.Companion.getEmpty()) {
                cached = new StateUpdater(textState, 2);
                composer.updateRememberedValue(cached);
            }
            Function1 onTextChange = (Function1) cached;
            composer.endReplaceGroup();
            // The label text comes from a string resource, resolved again on each composition.
            String lockTitle = StringResources_androidKt.stringResource(
                    2131755567,
                    composer, 0);
            ImageVector lockIcon = LockKt.getLock(Icons.INSTANCE.getDefault());
            boolean isPassword = true;
            TextFieldKt2.LabeledTextField(displayedText, onTextChange, lockTitle, null, lockIcon, isPassword, 0, 0, null, false, null, false, false, null, composer, 196656, 0, 16328);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
