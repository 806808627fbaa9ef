/*
 * Renders the blocked-users top app bar. It uses the shared title from
 * BlockedUsersSingletons.lambda1, a back icon built from BlockedUsersBackIcon around the onBack
 * callback, and a transparent first color in topAppBarColors.
 */
package app.ui.profile;

import app.ui.compose.jvm.AppBarKt;
import app.ui.compose.jvm.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.ui.compose.jvm.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BlockedUsersTopBarLambda implements Function2 {
    /**
     * Passed on to BlockedUsersBackIcon; this class only forwards it and never calls it.
     */
    public final Function0 $onBack;

    public BlockedUsersTopBarLambda(Function0 onBack) {
        this.$onBack = onBack;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skips recomposition only if the flags report no change and the composer allows skipping.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1457774374, changed, -1, "com.tortara.app.ui.screens.profile.BlockedUsersScreen.<anonymous> (BlockedUsersScreen.kt:61)");
            }
            // The back-icon lambda is remembered under key 170059988, so recomposition reuses it
            // instead of building a new one. Only the first color is set, to transparent; the
            // other four color arguments are 0L.
            AppBarKt.TopAppBar_GHTll3U(BlockedUsersSingletons.lambda1, null, (Function2) ComposableLambdaKt.rememberComposableLambda(170059988, true, new BlockedUsersBackIcon(this.$onBack), composer, 54), null, 0.0f, null, TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(Color.Companion.getTransparent_0d7_KjU(), 0L, 0L, 0L, 0L, composer, TopAppBarDefaults.$stable << 15 | 6, 30), null, composer, 390, 186);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
