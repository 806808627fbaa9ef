/*
 * Restart block for FilterChips that stores the current chat filter, its change callback, an int,
 * the modifier and a flags value, and calls FilterChips again with them on recomposition.
 */
package app.ui.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class ScreenStateLambda implements Function2 {
    public final ChatFilter state;
    public final Function1 onChange;
    public final int changedFlags;
    public final Modifier modifier;
    public final int flags;

    public ScreenStateLambda(ChatFilter chatFilter, Function1 callback, int i, Modifier modifier, int i2) {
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
        // changedFlags is passed in the third slot as given, while flags gets its low bit set and
        // goes through updateChangedFlags as the final argument.
        HomeScreenKt.FilterChips(this.state, this.onChange, this.changedFlags, this.modifier, $composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
