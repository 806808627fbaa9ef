/*
 * Composes the user-list top app bar with the shared UserListSingletons title and a remembered
 * UserListBackIcon in the navigation slot. The actions slot is left null. The container colour is
 * transparent and the other colours come from TopAppBarDefaults. The captured onBackClick is
 * handed to a new back icon on each composition.
 */
package app.ui.users;

import app.ui.compose.jvm.AppBarKt;
import app.ui.compose.jvm.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.ui.compose.jvm.Color;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class UserListTopBar implements Function2 {
    public final Function0 onBackClick;

    public UserListTopBar(Function0 onBackClick) {
        this.onBackClick = onBackClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int n = ((Number) changed).intValue();
        // The bar is recomposed unless the low bits of n read 2 and the composer is skipping.
        if ((n & 3) != 2 || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-796836527, n, -1, "com.tortara.app.ui.screens.users.UserListScreen.<anonymous> (UserListScreen.kt:60)");
            }
            AppBarKt.TopAppBar_GHTll3U((Function2) UserListSingletons.lambda1, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-1962417897, true, new UserListBackIcon(this.onBackClick), c, 54), null, 0.0f, null, TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(Color.Companion.getTransparent_0d7_KjU(), 0L, 0L, 0L, 0L, c, TopAppBarDefaults.$stable << 15 | 6, 30), null, c, 390, 186);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            c.skipToGroupEnd();
        } return Unit.INSTANCE;
    } }
