/*
 * Replays LargeAvatar when kind is 0 and PasswordMatchIndicator for any other kind, each with the
 * same two strings and Modifier. The Integer argument is type-checked once, before the switch.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

public final class TitledTextLambda implements Function2 {
    public final int kind;
    public final String title;
    public final String subtitle;
    public final Modifier modifier;
    public final int changedFlags;

    /**
     * The final int becomes kind, and the one before it becomes changedFlags.
     */
    public TitledTextLambda(String title, String subtitle, Modifier modifier,
            int i, int i2) {
        this.kind = i2;
        this.title = title;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        final int kind = this.kind;
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        switch (kind) {
            case 0:
                // Only LargeAvatar receives an extra trailing 0; PasswordMatchIndicator takes just
                // the flags.
                AvatarKt.LargeAvatar(title, subtitle, modifier, composer,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), 0);
                return Unit.INSTANCE;
            default:
                PasswordStrengthIndicatorKt.PasswordMatchIndicator(title, subtitle, modifier, composer,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
