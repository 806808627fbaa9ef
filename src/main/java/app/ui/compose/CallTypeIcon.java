/*
 * Draws the call-type icon as a composable lambda taking a Composer and change flags. The one
 * captured boolean picks the image: the filled video camera when true, the filled groups image
 * when false. Tracing calls bracket the drawing only while a trace is in progress.
 */
package app.ui.compose;

import app.ui.compose.jvm.PaddingKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.GroupsKt;
import androidx.compose.material.icons.filled.VideocamKt;
import app.ui.compose.jvm.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import app.ui.compose.jvm.Dp;

import app.ui.compose.jvm.AppColors;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CallTypeIcon implements Function2 {
    public final boolean isVideo;

    public CallTypeIcon(boolean z) {
        this.isVideo = z;
    }

    @Override
    public final Object invoke(Object obj0, Object obj1) {
        Composer composer = (Composer) obj0;
        int changed = ((Number) obj1).intValue();
        // Skips the body when the change bits equal 2 (for example changed = 2, so 2 & 3 = 2) and
        // the composer allows skipping; changed = 3 gives 3 and draws.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-941090326, changed, -1, "com.tortara.app.ui.components.ConferenceRingDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ConferenceRingDialog.kt:60)");
            }
            // The icon gets a null content description, a padding of 15 around it and the shared
            // AppColors.iconTint colour.
            IconKt.Icon_ww6aTOc(this.isVideo ? VideocamKt.getVideocam(Icons.Filled.INSTANCE) : GroupsKt.getGroups(Icons.Filled.INSTANCE), (String) null, PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl((float) 15)), AppColors.iconTint, composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
