/*
 * Runs as a coroutine body. invoke builds a fresh copy through create and runs invokeSuspend on
 * it. invokeSuspend reads the current-user state once and, when it is non-null, writes three
 * values into the field states, turning null strings into empty ones. Nothing in the body
 * suspends, so a single call finishes all three writes. If the user is still null, nothing is
 * written and the fields keep whatever text they already had.
 */
package app.ui.profile;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.tortara.app.domain.model.CurrentUser;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Copies the current user's name and bio into the editable fields once the user is known.
public final class LoadProfileFieldsEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final State currentUserState;
    public final MutableState firstNameState;
    public final MutableState lastNameState;
    public final MutableState bioState;

    public LoadProfileFieldsEffect(State currentUserState, MutableState firstNameState, MutableState lastNameState, MutableState bioState, Continuation continuation) {
        // An arity of 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.currentUserState = currentUserState;
        this.firstNameState = firstNameState;
        this.lastNameState = lastNameState;
        this.bioState = bioState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        MutableState lastNameState = this.lastNameState;
        MutableState bioState = this.bioState;
        return new LoadProfileFieldsEffect(currentUserState, firstNameState, lastNameState, bioState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Returning Unit here agrees with invokeSuspend, which always returns Unit without
        // suspending.
        LoadProfileFieldsEffect effect = (LoadProfileFieldsEffect) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume before any field state is touched.
        ResultKt.throwOnFailure(result);
        CurrentUser value = (CurrentUser) currentUserState.getValue();
        if (value != null) {
            String firstName = value.getFirstName();
            // Example: a user whose first name is null, last name is "Lee" and bio is null leaves
            // the fields as "", "Lee" and "".
            String firstNameText = firstName == null ? "" : firstName;
            firstNameState.setValue(firstNameText);
            String lastName = value.getLastName();
            String lastNameText = lastName == null ? "" : lastName;
            lastNameState.setValue(lastNameText);
            String bio = value.getBio();
            String bioText = bio != null ? bio : "";
            bioState.setValue(bioText);
        }
        return Unit.INSTANCE;
    }
}
