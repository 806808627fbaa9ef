/*
 * Draws a bare auto-mirrored arrow icon fixed at 20 dp, with its description read from its own
 * string resource. It is a stateless composable shared through INSTANCE and has no click handler.
 * NewChatSingletons wraps INSTANCE in a composable lambda under the key passed here to
 * traceEventStart.
 */
package app.ui.users;

import app.ui.compose.jvm.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.automirrored.filled.ArrowBackKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import app.ui.compose.jvm.Dp;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class NewChatBackIconComposable implements Function2 {
    public static final NewChatBackIconComposable INSTANCE = new NewChatBackIconComposable();

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int n = ((Number) changed).intValue();
        if ((n & 3) != 2 || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(833772717, n, -1, "com.tortara.app.ui.screens.users.ComposableSingletons$NewChatScreenKt.lambda-3.<anonymous> (NewChatScreen.kt:225)");
            }
            // The size call takes a single Dp, so both width and height are fixed at 20 dp. It is
            // built on Modifier.Companion, so no outside modifier is combined with it.
            IconKt.Icon_ww6aTOc(ArrowBackKt.getArrowBack(Icons.AutoMirrored.Filled.INSTANCE), StringResources_androidKt.stringResource(2131755144, c, 0), SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(20)), 0L, c, 384, 8);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            c.skipToGroupEnd();
        } return Unit.INSTANCE;
    } }
