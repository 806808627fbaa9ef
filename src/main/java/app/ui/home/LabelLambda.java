/*
 * Restart block for FilterChip: it stores the chip's label, enabled flag, click callback, optional
 * icon resource and modifier, and calls FilterChip again with a new composer when its scope
 * recomposes.
 */
package app.ui.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LabelLambda implements Function2 {
    public final String label;
    public final boolean enabled;
    public final Function0 onClick;
    /**
     * This is a boxed Integer, so null is a possible value, and it is forwarded unchanged.
     */
    public final Integer iconRes;
    public final Modifier modifier;
    public final int changedFlags;
    public final int flags;

    public LabelLambda(String str, boolean z, Function0 composeFunction0, Integer num, Modifier modifier, int i, int i2) {
        this.label = str;
        this.enabled = z;
        this.onClick = composeFunction0;
        this.iconRes = num;
        this.modifier = modifier;
        this.changedFlags = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // flags goes through untouched, while changedFlags is forced by setting its low bit.
        HomeScreenKt.FilterChip(this.label, this.enabled, this.onClick, this.iconRes, this.modifier, $composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.flags);
        return Unit.INSTANCE;
    }
}
