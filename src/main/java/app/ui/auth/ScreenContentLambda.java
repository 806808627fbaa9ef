/*
 * Restart lambdas that re-run one of three composables with the arguments captured at
 * construction: PinLock, HomeScreenKt.EmptyState or SegmentedTabItem. Each constructor fixes kind
 * and fills the shared fields in its own order, and invoke casts them back to the types that
 * composable needs. The changed argument from the composer is ignored; the stored flags are used
 * instead.
 */
package app.ui.auth;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ui.home.ChatFilter;
import app.ui.home.HomeScreenKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import verification.SegmentedTabItem;

public final class ScreenContentLambda implements Function2 {
    public final int kind;
    /**
     * first and second hold different types per kind: a value callback and a Function0 for kind 0,
     * a ChatFilter and a Modifier for kind 1, a Modifier and an ImageVector for kind 2.
     */
    public final Object first;
    public final String text;
    public final boolean flag;
    public final Function0 action;
    public final Object second;
    /**
     * changedFlags is the caller's changed mask, kept so the re-run can pass it along.
     */
    public final int changedFlags;

    /**
     * The first Function0 becomes action and the second is stored in second; invoke passes them to
     * PinLock in that order.
     */
    public ScreenContentLambda(String text, boolean flag, i4.c_2 valueCallback, Function0 composeFunction0, Function0 composeFunction02, int changedFlags) {
        this.kind = 0;
        this.text = text;
        this.flag = flag;
        this.first = valueCallback;
        this.action = composeFunction0;
        this.second = composeFunction02;
        this.changedFlags = changedFlags;
    }

    /**
     * Kind 1 keeps the Modifier in second and the click action in action, matching EmptyState's
     * parameter order in invoke.
     */
    public ScreenContentLambda(ChatFilter chatFilter, String text, boolean flag, Function0 composeFunction0, Modifier modifier, int changedFlags) {
        this.kind = 1;
        this.first = chatFilter;
        this.text = text;
        this.flag = flag;
        this.action = composeFunction0;
        this.second = modifier;
        this.changedFlags = changedFlags;
    }

    /**
     * Kind 2 keeps the Modifier in first and the ImageVector in second, the reverse of kind 1's
     * layout.
     */
    public ScreenContentLambda(Modifier modifier, ImageVector imageVector, String text, boolean flag, Function0 composeFunction0, int changedFlags) {
        this.kind = 2;
        this.first = modifier;
        this.second = imageVector;
        this.text = text;
        this.flag = flag;
        this.action = composeFunction0;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // recomposes the composable this instance was created for
        switch (this.kind) {
            case 0:
                String text = this.text;
                boolean flag = this.flag;
                i4.c_2 valueCallback = (i4.c_2) this.first;
                Function0 composeFunction0 = this.action;
                Function0 composeFunction02 = (Function0) this.second;
                // ORing in 1 sets the force bit of the changed mask, and updateChangedFlags
                // normalizes the result, so the callee recomposes instead of skipping.
                AppLockScreenKt.PinLock(text, flag, valueCallback, composeFunction0, composeFunction02, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                HomeScreenKt.EmptyState((ChatFilter) this.first, this.text, this.flag, this.action, (Modifier) this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                SegmentedTabItem.SegmentedTabItem((Modifier) this.first, (ImageVector) this.second, this.text, this.flag, this.action, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
