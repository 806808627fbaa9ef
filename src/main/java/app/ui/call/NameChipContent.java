/*
 * Draws the text inside a conference participant's name chip: the user's own participant shows the
 * localized self string and everyone else shows their name, in white label-medium type with
 * padding of 8 dp and 3 dp.
 */
package app.ui.call;

import app.ui.compose.jvm.PaddingKt;
import androidx.compose.material3.MaterialTheme;
import app.ui.compose.jvm.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import app.ui.compose.jvm.Color;
import app.ui.compose.jvm.Dp;

import com.tortara.app.R;
import com.tortara.app.ui.viewmodel.ConferenceCallViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NameChipContent implements Function2 {
    public final ConferenceCallViewModel.Participant participant;

    public NameChipContent(ConferenceCallViewModel.Participant participant) {
        this.participant = participant;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two change bits equal 2 and the composer is skipping, nothing changed, so
        // skipToGroupEnd keeps the previous text.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1461705547, intValue, -1, "com.tortara.app.ui.screens.call.NameChip.<anonymous> (ConferenceCallScreen.kt:250)");
            }
            // The replace group wraps the branch that chooses between the self string and the
            // name, so switching from one branch to the other replaces that group's content.
            composer.startReplaceGroup(2016661993);
            ConferenceCallViewModel.Participant participant = this.participant;
            String stringResourceSafe = participant.isSelf() ? ConferenceCallScreen.stringResourceSafe(R.string.usr_self, composer, 0) : participant.getName();
            composer.endReplaceGroup();
            TextKt.Text__4IGK_g(stringResourceSafe, PaddingKt.padding_VpY3zN4(Modifier.Companion, Dp.constructor_impl(8), Dp.constructor_impl(3)), Color.Companion.getWhite_0d7_KjU(), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getLabelMedium(), composer, 432, 0, 65528);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
