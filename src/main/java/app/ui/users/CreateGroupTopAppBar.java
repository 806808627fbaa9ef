/*
 * Composes the create-group top app bar by filling its title, navigation and actions slots. The
 * title is the shared CreateGroupSingletons lambda. The navigation slot holds a remembered
 * CreateGroupBackIcon. The actions slot holds a remembered lambda that passes the captured view
 * model, result callback, UI state and input state to CreateGroupTopBar. Only the container colour
 * is set, to transparent; the other colours are left to TopAppBarDefaults.
 */
package app.ui.users;

import app.ui.compose.jvm.AppBarKt;
import app.ui.compose.jvm.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.ui.compose.jvm.Color;

import com.tortara.app.ui.viewmodel.CreateGroupViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

public final class CreateGroupTopAppBar implements Function2 {
    public final Function0 onBackClick;
    public final CreateGroupViewModel viewModel;
    public final Function1 onResult;
    /**
     * Both states are taken from the screen and passed unchanged to CreateGroupTopBar each time
     * the actions slot composes.
     */
    public final State uiState;
    public final MutableState inputState;

    public CreateGroupTopAppBar(Function0 onBackClick, CreateGroupViewModel viewModel, Function1 onResult, State uiState, MutableState inputState) {
        this.onBackClick = onBackClick;
        this.viewModel = viewModel;
        this.onResult = onResult;
        this.uiState = uiState;
        this.inputState = inputState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        int n = ((Number) changed).intValue();
        // Uses the same skip rule as the icons: the bar is rebuilt unless the low bits read 2 and
        // the composer is skipping.
        if ((n & 3) != 2 || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-339129623, n, -1, "com.tortara.app.ui.screens.users.CreateGroupScreen.<anonymous> (CreateGroupScreen.kt:49)");
            }
            // The two remembered lambdas use different keys, so they keep separate slots. Each
            // composition supplies a new back-icon object and a new actions block built from the
            // current fields.
            AppBarKt.TopAppBar_GHTll3U((Function2) CreateGroupSingletons.createGroupLambda, null, (Function2) ComposableLambdaKt.rememberComposableLambda(2105700143, true, new CreateGroupBackIcon(this.onBackClick), c, 54), (kotlin.jvm.functions.Function3) ComposableLambdaKt.rememberComposableLambda(-2000190056, true, (kotlin.jvm.functions.Function3<androidx.compose.foundation.layout.RowScope, Composer, Integer, Unit>) (row, rc, rch) -> { CreateGroupTopBarKt.CreateGroupTopBar(row, this.viewModel, this.onResult, this.uiState, this.inputState, rc, 0); return Unit.INSTANCE; }, c, 54), 0.0f, null, TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(Color.Companion.getTransparent_0d7_KjU(), 0L, 0L, 0L, 0L, c, TopAppBarDefaults.$stable << 15 | 6, 30), null, c, 3462, 178);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            c.skipToGroupEnd();
        } return Unit.INSTANCE;
    } }
