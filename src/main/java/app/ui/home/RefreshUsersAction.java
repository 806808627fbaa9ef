/*
 * Click action that asks the home view model to reload its user list.
 */
package app.ui.home;

import com.tortara.app.ui.viewmodel.HomeViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RefreshUsersAction implements Function0 {
    public final int branch;
    public final HomeViewModel viewModel;

    public RefreshUsersAction(HomeViewModel homeViewModel, int i) {
        this.branch = i;
        this.viewModel = homeViewModel;
    }

    @Override
    public final Object invoke() {
        // Both branch values run the same refreshUsers call, so every instance behaves the same
        // whatever branch it was built with.
        switch (this.branch) {
            case 0:
                this.viewModel.refreshUsers();
                return Unit.INSTANCE;
            default:
                this.viewModel.refreshUsers();
                return Unit.INSTANCE;
        }
    }
}
