/*
 * Draws a check-mark icon tinted with AppColors.iconTint, with a content description read from a
 * string resource. It is a stateless composable, and the single INSTANCE is shared.
 * CreateGroupSingletons wraps INSTANCE in a composable lambda under the same key that invoke
 * passes to traceEventStart.
 */
package app.ui.users;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import app.ui.compose.jvm.AppColors;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class CheckIconComposable implements Function2 {
    public static final CheckIconComposable INSTANCE = new CheckIconComposable();

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int n = ((Number) changed).intValue();
        // The body runs unless the low two change bits equal 2 and the composer allows skipping.
        // For example, n = 6 gives 6 & 3 = 2, so a skipping composer jumps to the group end
        // instead.
        if ((n & 3) != 2 || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(214933664, n, -1, "com.tortara.app.ui.screens.users.ComposableSingletons$CreateGroupScreenKt.lambda-2.<anonymous> (CreateGroupScreen.kt:61)");
            }
            IconKt.Icon_ww6aTOc(CheckKt.getCheck(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(2131755138, c, 0), null, AppColors.iconTint, c, 0, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            c.skipToGroupEnd();
        } return Unit.INSTANCE;
    } }
