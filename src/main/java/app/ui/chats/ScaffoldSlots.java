/*
 * Composable slot content chosen by $r8$classId. Case 0 draws a floating action button with the
 * edit icon, and case 1 draws an icon button. Any other value draws a top app bar whose slot holds
 * a nested case 1 instance. In every case $onAdd is the click action passed down, so one callback
 * drives either the floating button or the app bar's icon button.
 */
package app.ui.chats;

import app.ui.compose.jvm.AppBarKt;
import app.ui.compose.jvm.FloatingActionButtonKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.compose.jvm.AppColors;
import groupinfo.ButtonLabels;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScaffoldSlots implements Function2 {
    public final int $r8$classId;
    /**
     * The floating button's action in case 0, and the icon button's action in case 1 and in the
     * app bar built by the default case.
     */
    public final Function0 $onAdd;

    public ScaffoldSlots(int i, Function0 function0) {
        this.$r8$classId = i;
        this.$onAdd = function0;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // Each case first skips its group when the change flags show no change and the
                // composer allows skipping.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(868646446, intValue, -1, "com.tortara.app.ui.screens.chats.ChatListScreen.<anonymous> (ChatListScreen.kt:112)");
                    }
                    long j = AppColors.primary;
                    // The button content is the shared editIconContent singleton, and
                    // AppColors.primary is passed as a color argument.
                    FloatingActionButtonKt.FloatingActionButton_X_z6DiA(this.$onAdd, null, null, j, 0L, null, null, (Function2) ChatListComposables.editIconContent, composer, 12582912, 118);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1694400198, intValue2, -1, "com.tortara.app.ui.screens.group.GroupInfoScreen.<anonymous>.<anonymous> (GroupInfoScreen.kt:119)");
                    }
                    // Clicking runs $onAdd, and the drawn content comes from
                    // ButtonLabels.navigationIconContent.
                    IconButtonKt.IconButton(this.$onAdd, null, false, null, null, ButtonLabels.navigationIconContent, composer2, 196608, 30);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Number) obj2).intValue();
                if ((intValue3 & 3) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1080878516, intValue3, -1, "com.tortara.app.ui.screens.group.GroupInfoScreen.<anonymous> (GroupInfoScreen.kt:116)");
                    }
                    // rememberComposableLambda keeps the lambda across recompositions under key
                    // 1694400198, the same key that case 1 traces with. It wraps a case 1
                    // ScaffoldSlots with the same $onAdd. The title comes from
                    // ButtonLabels.titleContent.
                    AppBarKt.TopAppBar_GHTll3U((Function2) ButtonLabels.titleContent, null, (Function2) ComposableLambdaKt.rememberComposableLambda(1694400198, true, new ScaffoldSlots(1, this.$onAdd), composer3, 54), null, 0.0f, null, null, null, composer3, 390, 250);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
