/*
 * Builds the edit-profile top app bar. It combines the shared title from
 * EditProfileSingletons.lambda1, a BackIconLambda that calls onBack, and an
 * EditProfileActionsLambda slot that receives the view model, the current-user state and the three
 * field states. Those states are captured at construction and handed on unchanged, so the actions
 * slot works on the same state objects the screen holds. Both slot lambdas are remembered with
 * rememberComposableLambda, which lets recomposition reuse them. The bar's first color is
 * transparent.
 */
package app.ui.profile;

import app.ui.compose.jvm.AppBarKt;
import app.ui.compose.jvm.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.ui.compose.jvm.Color;

import com.tortara.app.ui.viewmodel.EditProfileViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class EditProfileTopBarLambda implements Function2 {
    public final Function0 $onBack;
    public final EditProfileViewModel $viewModel;
    /**
     * Read-only current-user state. It is only forwarded to the actions slot; this class never
     * reads its value.
     */
    public final State $currentUserState$delegate;
    /**
     * Writable state for the first-name field. It is passed through to the actions slot and not
     * read here, and the same holds for the last-name and bio states.
     */
    public final MutableState $firstName$delegate;
    public final MutableState $lastName$delegate;
    public final MutableState $bio$delegate;

    /**
     * The three MutableState parameters share one type, so swapping any two would still compile
     * but silently mix up the name and bio fields.
     */
    public EditProfileTopBarLambda(Function0 onBack, EditProfileViewModel editProfileViewModel, State state, MutableState firstNameState, MutableState lastNameState, MutableState bioState) {
        this.$onBack = onBack;
        this.$viewModel = editProfileViewModel;
        this.$currentUserState$delegate = state;
        this.$firstName$delegate = firstNameState;
        this.$lastName$delegate = lastNameState;
        this.$bio$delegate = bioState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1176584285, changed, -1, "com.tortara.app.ui.screens.profile.EditProfileScreen.<anonymous> (EditProfileScreen.kt:106)");
            }
            Function2 title = EditProfileSingletons.lambda1;
            Function0 onBack = this.$onBack;
            // Remembered under -313816599, the same key BackIconLambda reports in its trace event,
            // so the back-icon lambda survives recomposition.
            Function2 navigationIcon = ComposableLambdaKt.rememberComposableLambda(-313816599, true, new BackIconLambda(onBack), composer, 54);
            EditProfileViewModel editProfileViewModel = this.$viewModel;
            MutableState lastNameState = this.$lastName$delegate;
            MutableState bioState = this.$bio$delegate;
            State state = this.$currentUserState$delegate;
            MutableState firstNameState = this.$firstName$delegate;
            // The actions lambda, keyed 1082005842, receives the states in the order view model,
            // current user, first name, last name, bio. That order matches this constructor, so
            // the fields stay aligned.
            AppBarKt.TopAppBar_GHTll3U(title, null, navigationIcon, (Function3) ComposableLambdaKt.rememberComposableLambda(1082005842, true, new EditProfileActionsLambda(editProfileViewModel, state, firstNameState, lastNameState, bioState), composer, 54), 0.0f, null, TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(Color.Companion.getTransparent_0d7_KjU(), 0L, 0L, 0L, 0L, composer, TopAppBarDefaults.$stable << 15 | 6, 30), null, composer, 3462, 178);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
