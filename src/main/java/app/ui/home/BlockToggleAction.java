/*
 * Click handler for a user row that depends on block state: a blocked user is unblocked through
 * the view model and a short toast shows the captured message, while any other user's id is handed
 * to the onSelect callback instead.
 */
package app.ui.home;

import android.content.Context;
import android.widget.Toast;

import com.tortara.app.domain.model.User;
import com.tortara.app.ui.viewmodel.HomeViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BlockToggleAction implements Function0 {
    public final User user;
    public final HomeViewModel viewModel;
    public final Context context;
    public final String message;
    public final Function1 onSelect;

    public BlockToggleAction(User user, HomeViewModel homeViewModel, Context context, String str, Function1 callback) {
        this.user = user;
        this.viewModel = homeViewModel;
        this.context = context;
        this.message = str;
        this.onSelect = callback;
    }

    @Override
    public final Object invoke() {
        if (this.user.isBlocked()) {
            this.viewModel.unblockContact(this.user.getId());
            // Duration 0 is Toast.LENGTH_SHORT, and the toast text is fixed when the action is
            // built.
            Toast.makeText(this.context, this.message, 0).show();
        } else {
            this.onSelect.invoke(this.user.getId());
        }
        return Unit.INSTANCE;
    }
}
