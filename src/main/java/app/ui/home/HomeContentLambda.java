package app.ui.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.tortara.app.ui.viewmodel.HomeViewModel;

import kotlin.Unit;
import lambdas.ComposeFunction0;
import lambdas.ComposeFunction2;
import lambdas.ValueCallback;

/**
 * Restart lambda that recomposes HomeScreen with the captured arguments.
 */
public final class HomeContentLambda implements ComposeFunction2 {
    public final Modifier modifier;
    public final ValueCallback onSelect;
    public final ComposeFunction0 onAdd;
    public final ComposeFunction2 content;
    public final ComposeFunction0 onAction;
    public final HomeViewModel viewModel;
    public final int changedFlags;

    public HomeContentLambda(Modifier modifier, ValueCallback callback, ComposeFunction0 composeFunction0, ComposeFunction2 composeFunction2, ComposeFunction0 composeFunction02, HomeViewModel homeViewModel, int i) {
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
        // OR-ing 1 into the changed flags forces recomposition and avoids a skip.
        HomeScreenKt.HomeScreen(this.modifier, this.onSelect, this.onAdd, this.content, this.onAction, this.viewModel, $composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
