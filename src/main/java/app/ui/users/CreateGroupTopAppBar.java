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

import lambdas.ComposeFunction0;
import lambdas.ComposeFunction2;
import lambdas.ValueCallback;

/**
 * Create-group top bar that holds the title, a back navigation icon and an actions slot, which
 * receives the view model, result callback and states.
 */
public final class CreateGroupTopAppBar implements ComposeFunction2 {
    public final ComposeFunction0 onBackClick;
    public final CreateGroupViewModel viewModel;
    public final ValueCallback onResult;
    public final State uiState;
    public final MutableState inputState;

    public CreateGroupTopAppBar(ComposeFunction0 onBackClick, CreateGroupViewModel viewModel, ValueCallback onResult, State uiState, MutableState inputState) {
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
        if ((n & 3) != 2 || !c.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-339129623, n, -1, "com.tortara.app.ui.screens.users.CreateGroupScreen.<anonymous> (CreateGroupScreen.kt:49)");
            }
            // The remembered lambdas are keyed so that their identity survives recomposition. The
            // fields are captured when the lambda is first created, so a later change to the view
            // model or states is not seen unless the remembered lambda is updated. The 3462 and
            // 178 arguments are changed-bit and default masks for the slots passed here.
            AppBarKt.TopAppBar_GHTll3U(CreateGroupSingletons.createGroupLambda, null, ComposableLambdaKt.rememberComposableLambda(2105700143, true, new CreateGroupBackIcon(this.onBackClick), c, 54), ComposableLambdaKt.rememberComposableLambda(-2000190056, true, new CreateGroupTopBar(this.viewModel, this.onResult, this.uiState, this.inputState), c, 54), 0.0f, null, TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(Color.Companion.getTransparent_0d7_KjU(), 0L, 0L, 0L, 0L, c, TopAppBarDefaults.$stable << 15 | 6, 30), null, c, 3462, 178);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            c.skipToGroupEnd();
        } return Unit.INSTANCE;
    } }
