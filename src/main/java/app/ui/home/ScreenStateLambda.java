package app.ui.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import lambdas.ComposeFunction2;
import lambdas.ValueCallback;

/**
 * Restart lambda that re-invokes FilterChips with the arguments it captured.
 */
public final class ScreenStateLambda implements ComposeFunction2 {
    public final ChatFilter state;
    public final ValueCallback onChange;
    public final int changedFlags;
    public final Modifier modifier;
    public final int flags;

    public ScreenStateLambda(ChatFilter chatFilter, ValueCallback callback, int i, Modifier modifier, int i2) {
        this.state = chatFilter;
        this.onChange = callback;
        this.changedFlags = i;
        this.modifier = modifier;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // changedFlags is passed as an ordinary argument here; only flags carries the
        // forced-recompose bit.
        HomeScreenKt.FilterChips(this.state, this.onChange, this.changedFlags, this.modifier, $composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
