/*
 * Replays one of two composables with a stored flags word: kind 0 calls
 * AppLockSetupDialogKt.SetupPatternGrid with a Function1, and any other kind calls
 * PasswordStrengthIndicatorKt.RequirementsChecklist with a PasswordRequirements. The changed value
 * passed to invoke is unboxed but not used.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import password.PasswordRequirements;

public final class SwitchableContentLambda implements Function2 {
    public final Object content;
    public final int flags;
    public final int kind;

    /**
     * content must match kind: a Function1 for 0, PasswordRequirements otherwise, or the cast
     * in invoke throws.
     */
    public SwitchableContentLambda(Object obj, int i, int i2) {
        // Arguments arrive as content, flags, kind, so the last parameter selects the branch and
        // the middle one is the flags word.
        this.kind = i2;
        this.content = obj;
        this.flags = i;
    }

    @Override // lambdas.ComposeFunction2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // Setting the low bit before updateChangedFlags keeps the replayed call from being
                // skipped, and the other branch does the same.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AppLockSetupDialogKt.SetupPatternGrid((Function1) this.content, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                PasswordStrengthIndicatorKt.RequirementsChecklist((PasswordRequirements) this.content, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
