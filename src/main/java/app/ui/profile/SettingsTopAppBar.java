/*
 * Builds the settings screen's top bar: it shows the shared title content, a transparent container
 * color and a navigation icon made from SettingsBackIcon, which carries this bar's onBack. Unless
 * Compose allows the call to be skipped, the bar is emitted with trace events around it while a
 * trace is in progress.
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

public final class SettingsTopAppBar implements Function2 {
    /**
     * Passed into each SettingsBackIcon created here, so tapping the arrow runs it.
     */
    public final Function0 onBack;

    public SettingsTopAppBar(Function0 onBack) {
        this.onBack = onBack;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skips the whole bar only when the low two bits equal 2 and the composer allows it.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-540553054, changed, -1, "com.tortara.app.ui.screens.profile.SettingsScreen.<anonymous>.<anonymous> (SettingsScreen.kt:462)");
            }
            // rememberComposableLambda keeps one lambda under the key that SettingsBackIcon also
            // traces with, and refreshes its onBack on recomposition. Only the container color is
            // set, to transparent, and the other color slots are left at 0L.
            AppBarKt.TopAppBar_GHTll3U(SettingsScreenSingletons.titleContent, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-378293732, true, new SettingsBackIcon(this.onBack), composer, 54), null, 0.0f, null, TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(Color.Companion.getTransparent_0d7_KjU(), 0L, 0L, 0L, 0L, composer, (TopAppBarDefaults.$stable << 15) | 6, 30), null, composer, 390, 186);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
