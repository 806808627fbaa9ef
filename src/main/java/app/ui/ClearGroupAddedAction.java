/*
 * Zero-argument callback that clears the view model's group-added state and returns Unit. Both
 * values of which take the same path, so the index chosen at construction does not change the
 * outcome.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import com.tortara.app.ui.viewmodel.GroupJoinRequestViewModel;


public final class ClearGroupAddedAction implements Function0 {
    public final int which;

    public final GroupJoinRequestViewModel viewModel;

    public ClearGroupAddedAction(GroupJoinRequestViewModel groupJoinRequestViewModel, int i) {
        this.which = i;
        this.viewModel = groupJoinRequestViewModel;
    }

    @Override // lambdas.ComposeFunction0
    public final Object invoke() {
        switch (this.which) {
            case 0:
                this.viewModel.clearGroupAdded();
                return Unit.INSTANCE;
            default:
                this.viewModel.clearGroupAdded();
                return Unit.INSTANCE;
        }
    }
}
