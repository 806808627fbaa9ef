/*
 * Coroutine body that reacts to the latest group operation result held in a State. On success it
 * closes the add-members dialog, empties the group name field and clears the result in the
 * ChatViewModel. On error it only clears the result, leaving the dialog and the typed name as they
 * are. create copies the four captured references into a new instance, and invoke runs that
 * instance's body once.
 */
package app.ui.chats;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class GroupOperationResultHandler extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public final ChatViewModel $viewModel;
    /**
     * Reset to an empty string after a successful operation.
     */
    public final MutableState<String> $groupName$delegate;
    public final State<ChatViewModel.GroupOperationResult> $operationResult$delegate;
    /**
     * Set to false on success, which closes the add-members dialog.
     */
    public final MutableState<Boolean> $showAddMembersDialog$delegate;

    public GroupOperationResultHandler(ChatViewModel chatViewModel, State<ChatViewModel.GroupOperationResult> state, MutableState<Boolean> mutableState, MutableState<String> mutableState2, Continuation continuation) {
        super(2, continuation);
        this.$viewModel = chatViewModel;
        this.$operationResult$delegate = state;
        this.$showAddMembersDialog$delegate = mutableState;
        this.$groupName$delegate = mutableState2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new GroupOperationResultHandler(this.$viewModel, this.$operationResult$delegate, this.$showAddMembersDialog$delegate, this.$groupName$delegate, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope coroutineScope, Continuation<? super Unit> continuation) {
        return ((GroupOperationResultHandler) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume result; otherwise the body finishes without suspending.
        ResultKt.throwOnFailure(obj);
        // Read once when the body runs, so the branch depends on the value at that moment, not
        // when the coroutine was created.
        ChatViewModel.GroupOperationResult operationResult = this.$operationResult$delegate.getValue();
        if (operationResult instanceof ChatViewModel.GroupOperationResult.Success) {
            this.$showAddMembersDialog$delegate.setValue(Boolean.FALSE);
            this.$groupName$delegate.setValue("");
            // In the success branch, the dialog and name resets happen before the view model is
            // asked to clear the result.
            this.$viewModel.clearGroupOperationResult();
        } else {
            if (!(operationResult instanceof ChatViewModel.GroupOperationResult.Error)) {
                // With a null result, the body returns without touching any state.
                if (operationResult == null) {
                    return Unit.INSTANCE;
                }
                // Any non-null value that is neither Success nor Error throws
                // NoWhenBranchMatchedException.
                throw new NoWhenBranchMatchedException();
            }
            this.$viewModel.clearGroupOperationResult();
        }
        return Unit.INSTANCE;
    }
}
