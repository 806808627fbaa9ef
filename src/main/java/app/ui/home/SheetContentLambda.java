package app.ui.home;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import lambdas.ComposeFunction0;
import lambdas.ComposeFunction2;
import lambdas.ValueCallback;

/**
 * Restart lambda: it re-invokes AddContactBottomSheet with the same arguments when its recompose
 * scope is invalidated.
 */
public final class SheetContentLambda implements ComposeFunction2 {
    public final SheetState sheetState;
    public final List users;
    public final boolean visible;
    public final ValueCallback onDismiss;
    public final ComposeFunction2 content;
    public final ComposeFunction0 onAction;
    public final ComposeFunction2 header;
    public final int flags;

    public SheetContentLambda(SheetState sheetState, List list, boolean z, ValueCallback callback, ComposeFunction2 composeFunction2, ComposeFunction0 composeFunction0, ComposeFunction2 composeFunction22, int i) {
        this.sheetState = sheetState;
        this.users = list;
        this.visible = z;
        this.onDismiss = callback;
        this.content = composeFunction2;
        this.onAction = composeFunction0;
        this.header = composeFunction22;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // OR-ing 1 forces the callee to recompose rather than skip; updateChangedFlags adjusts the
        // stored flags for a restart.
        HomeScreenKt.AddContactBottomSheet(this.sheetState, this.users, this.visible, this.onDismiss, this.content, this.onAction, this.header, $composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
