/*
 * Draws the leading visual of the Tor settings row. While loading, it shows a 24 dp circular
 * progress indicator with a 2 dp width; otherwise it shows a key icon tinted by connection state.
 * The two branches sit in separate replace groups with distinct keys, so switching between loading
 * and loaded replaces one subtree with the other instead of reusing its slots.
 */
package app.ui.profile;

import app.ui.compose.jvm.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.VpnKeyKt;
import app.ui.compose.jvm.IconKt;
import app.ui.compose.jvm.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import app.ui.compose.jvm.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.jvm.AppColors;
import app.tor.TorConnected;
import app.tor.TorStatus;

public final class TorSettingsItemLambda implements Function2 {
    public final boolean $loading;
    public final TorStatus $torStatus;

    public TorSettingsItemLambda(boolean loading, TorStatus torStatus) {
        this.$loading = loading;
        this.$torStatus = torStatus;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1243669551, changed, -1, "com.tortara.app.ui.screens.profile.TorSettingsItem.<anonymous>.<anonymous> (SettingsScreen.kt:982)");
            }
            // $loading takes priority: while it is true, the Tor status is ignored entirely.
            if (this.$loading) {
                composer.startReplaceGroup(970318350);
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(24)), AppColors.primary, Dp.constructor_impl(2), 0L, 0, composer, 390, 24);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(970553268);
                // Only a TorConnected status gets the fixed alternate tint; every other status,
                // including null, falls back to the primary color. The null content description
                // marks the icon as decorative.
                IconKt.Icon_ww6aTOc(VpnKeyKt.getVpnKey(Icons.INSTANCE.getDefault()), null, null, this.$torStatus instanceof TorConnected ? ColorKt.Color(4283215696L) : AppColors.primary, composer, 48, 4);
                composer.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
