/*
 * Recomposition restart block for HomeScreen: it holds the screen's arguments and, when invoked
 * with a composer, calls HomeScreen again with the stored modifier, callbacks and view model.
 */
package app.ui.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.tortara.app.ui.viewmodel.HomeViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class HomeContentLambda implements Function2 {
    public final Modifier modifier;
    public final Function1 onSelect;
    public final Function0 onAdd;
    public final Function2 content;
    public final Function0 onAction;
    public final HomeViewModel viewModel;
    /**
     * These are the changed-parameter bits from the first call, reused each time the block reruns.
     */
    public final int changedFlags;

    public HomeContentLambda(Modifier modifier, Function1 callback, Function0 composeFunction0, Function2 composeFunction2, Function0 composeFunction02, HomeViewModel homeViewModel, int i) {
        this.modifier = modifier;
        this.onSelect = callback;
        this.onAdd = composeFunction0;
        this.content = composeFunction2;
        this.onAction = composeFunction02;
        this.viewModel = homeViewModel;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is not used beyond the null check that getClass performs. The
        // stored flags get the low bit set, which Compose treats as a forced recomposition.
        HomeScreenKt.HomeScreen(this.modifier, this.onAdd, this.content, this.onAction, this.viewModel, $composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), 0);
        return Unit.INSTANCE;
    }
}
