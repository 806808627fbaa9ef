/*
 * Restart block for AddContactBottomSheet: it captures the sheet state, user list, visibility
 * flag, dismiss and action callbacks and two composable slots, and reruns the sheet with them when
 * its scope recomposes.
 */
package app.ui.home;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class SheetContentLambda implements Function2 {
    public final SheetState sheetState;
    public final List users;
    public final boolean visible;
    public final Function1 onDismiss;
    public final Function2 content;
    public final Function0 onAction;
    public final Function2 header;
    /**
     * These are the changed-parameter bits from the first call; they get bit 0 set before each
     * rerun, which Compose treats as forced.
     */
    public final int flags;

    public SheetContentLambda(SheetState sheetState, List list, boolean z, Function1 callback, Function2 composeFunction2, Function0 composeFunction0, Function2 composeFunction22, int i) {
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
        // The second invoke argument is unboxed and dropped, and only the stored flags feed the
        // changed mask.
        HomeScreenKt.AddContactBottomSheet(this.sheetState, this.users, this.visible, this.onDismiss, this.content, this.onAction, this.header, $composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
