/*
 * Captures every argument of a BoolCompare.render call and replays that call when invoked with a
 * Composer, acting as a restart entry point. The changed-flags argument passed to invoke is
 * ignored in favor of the stored one.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import widgets.BoolCompare;

public final class ScreenLambda implements Function2 {
    public final int extraFlags;
    public final int flags;
    public final String helperText;
    public final String hint;
    public final Function0 leadingSlot;
    public final String placeholder;
    public final String subtitle;
    public final Function0 trailingSlot;
    public final String title;

    /**
     * Parameter order matches the argument order of the render call in invoke, so any reordering
     * here must be mirrored there.
     */
    public ScreenLambda(String str, Function0 composeFunction0, Function0 composeFunction02, String str2, String str3, String str4, String str5, int i, int i2) {
        this.title = str;
        this.leadingSlot = composeFunction0;
        this.trailingSlot = composeFunction02;
        this.subtitle = str2;
        this.placeholder = str3;
        this.helperText = str4;
        this.hint = str5;
        this.flags = i;
        this.extraFlags = i2;
    }

    @Override // lambdas.ComposeFunction2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // The incoming flags are only cast-checked. The stored flags get their low bit set and
        // pass through updateChangedFlags so the replayed call is not skipped, while extraFlags
        // goes through unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        String str = this.hint;
        int i = this.extraFlags;
        BoolCompare.render(this.title, this.leadingSlot, this.trailingSlot, this.subtitle, this.placeholder, this.helperText, str, (Composer) obj, updateChangedFlags, i);
        return Unit.INSTANCE;
    }
}
